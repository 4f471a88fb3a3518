/*
 * Holds the pay, balance, order and phone-binding views' fixed Chinese texts as enum constants,
 * each keeping its text in a package-private final field that code in this package reads.
 */
package com.qihoo.obfuscate;

/**
 * The pay and account views' texts.
 */
public enum StringKeys {
    bind_phone_comment2("绑定手机后，可用手机号登录并找回密码"),
    coin("币"),
    network_not_connected("网络未连接，请检查网络设置"),
    note_tips("备注："),
    order_account("订单号："),
    order_num_achieve_fail("获取订单号失败，请重试"),
    pay_fail("支付失败"),
    pay_on_going("正在支付，请稍候..."),
    pay_succeed("支付成功"),
    pls_login_to_continue("登录已失效，请重新登录后继续"),
    qib_query_fail("余额查询失败"),
    qib_query_success("余额查询成功"),
    unbind_fail_tips("解绑失败，请重试"),
    unbind_success_tips("解绑成功"),
    yuan("元");

    final String text;

    StringKeys(String text) {
        this.text = text;
    }
}
