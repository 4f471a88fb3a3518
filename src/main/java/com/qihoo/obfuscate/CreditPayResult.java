package com.qihoo.obfuscate;

/**
 * CreditPayTask's answer: the credit order, the trade code its pin goes with, and the pin's resend
 * interval in seconds.
 */
public final class CreditPayResult {
    public int errorCode;
    public String error;
    public String orderId;
    public String innerTradeCode;
    public int interval;
}
