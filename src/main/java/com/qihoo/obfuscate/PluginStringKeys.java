/*
 * The bind-phone flow's fixed texts; each constant carries its text, read through PluginStrings.
 */
package com.qihoo.obfuscate;

/**
 * The bind-phone flow's texts.
 */
public enum PluginStringKeys {
    verify_bind_phone_title("绑定手机"),
    verify_sms_code_title("输入短信验证码"),
    error_timeout("请求超时，请重试"),
    error_invaid_sms_code_server("短信验证码错误"),
    error_try_sms_code_too_more_server("验证码错误次数过多，请重新获取");

    final String text;

    PluginStringKeys(String text) {
        this.text = text;
    }
}
