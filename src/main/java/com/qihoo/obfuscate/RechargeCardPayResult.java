package com.qihoo.obfuscate;

/**
 * CardPayTask's answer: the recharge-card order, the card's kind and its masked number.
 */
public final class RechargeCardPayResult {
    public int errorCode;
    public String error;
    public String cardNumber;
    public String cardTypeName;
    public String orderId;
}
