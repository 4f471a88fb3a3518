/*
 * HttpExecutor's result texts; each constant carries its text, read through ResourceText.getText.
 */
package com.qihoo.obfuscate;

/**
 * HttpExecutor's result texts.
 */
public enum ResourceKeys {
    http_req_fail("请求失败"),
    http_req_success("请求成功"),
    http_illegal_args("请求参数错误"),
    http_ssl_exception("安全连接失败"),
    http_time_out("网络超时，请重试"),
    http_io_exception("网络异常，请检查网络"),
    http_apn_wap_tips("当前为WAP接入点，请切换到NET接入点后重试");

    final String text;

    ResourceKeys(String text) {
        this.text = text;
    }
}
