package com.qihoo.obfuscate;

/**
 * CmccSmsPayTask's answer: the order and the text the phone sends to pay it.
 */
public final class SmsPayResult extends TaskResult {
    public String orderId;
    public String cpParam;
}
