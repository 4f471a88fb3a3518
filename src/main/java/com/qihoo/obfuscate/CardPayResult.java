package com.qihoo.obfuscate;

/**
 * CreditCardPayTask's answer: the bank-card order and what it still needs (SMS code, confirm,
 * card password).
 */
public final class CardPayResult extends TaskResult {
    public String orderId;
    public String cpParam;
    public int status;
    public String payRet;
    public int needConfirmPay;
    public int needSendSms;
    public int hasSendSms;
    public String channelType;
    public int smsCodeLen;
    public int needCardPwd;
    /** Seconds before another SMS code may be asked for. */
    public int interval;

    /** An SMS code was sent, or is to be asked for: the answer's interval then counts. */
    public boolean needsInterval() {
        return needSendSms == 1 || hasSendSms == 1;
    }
}
