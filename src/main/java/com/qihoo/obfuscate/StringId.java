/*
 * Holds the login and registration form's fixed Chinese texts as enum constants, each keeping its
 * text in the package-private text field that StringResources.get reads. Callers pick a text by
 * constant, so the constant names act as the keys.
 */
package com.qihoo.obfuscate;

/**
 * The login form's texts.
 */
public enum StringId {
    login_ongoing("正在登录..."),
    pay_click_security_code_tip("看不清？点击换一张"),
    pay_login_account_invalid("帐号无效"),
    pay_login_expiry("登录已过期，请重新登录"),
    pay_login_fail("登录失败"),
    pay_login_forget_pwd("忘记密码"),
    pay_login_name_can_not_be_empty("帐号不能为空"),
    pay_login_name_or_pwd_error("帐号或密码错误"),
    pay_login_too_times("登录次数过多，请稍后再试"),
    pay_login_txt("登录"),
    pay_login_user_name_hint_tip("手机号/用户名/邮箱"),
    pay_login_user_name_tip("帐号"),
    pay_login_user_pwd_hint_tip("请输入密码"),
    pay_login_user_pwd_tip("密码"),
    pay_qr_register_txt("注册"),
    pay_qt_error("登录信息错误，请重新登录"),
    pay_security_code_error("验证码错误"),
    pay_security_code_hint_tip("请输入验证码"),
    pay_security_code_tip("验证码"),
    reg_account_process("正在注册..."),
    reg_phone_tips2("将用本机号码注册"),
    reg_quick_register("手机号快速注册"),
    serverret_account_disabled("帐号已被禁用"),
    serverret_account_invalid("帐号不存在"),
    serverret_autch_wronge_toomuch_times("错误次数过多，请稍后再试"),
    serverret_login_failed("登录失败，请重试"),
    serverret_phone_length("手机号长度不正确"),
    serverret_phonenum_empty("手机号不能为空");

    final String text;

    /**
     * Each constant's text is set once, when the enum class loads, and the field is final.
     */
    StringId(String text) {
        this.text = text;
    }
}
