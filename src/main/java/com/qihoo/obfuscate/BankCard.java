package com.qihoo.obfuscate;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A bank card: one checked by number (CheckCardNumTask) or one the user has bound (a bind id).
 * The card number is set as cardNo or cardNumber, its last four digits as cardLastNo or
 * tailNumber; the bank's code is the server's sub_bank_code, which a payment sends back; the
 * channel is the card's verify mode (ChannelTypeCode).
 */
public final class BankCard {

    /** Indexed by getCardType(). */
    public static final String[] CARD_TYPE_NAMES = {"储蓄卡", "信用卡"};

    private String bindId;
    private String bankName;
    private String bankType;
    private String subBankCode;
    private String cardNumber;
    private String tailNumber;
    private long maxMoney;
    private int cardType;
    private int channelType;
    private int active;
    private int highRisk;
    private String errorMsg;
    /** The bound card's phone, where the bank sends its SMS codes. */
    private String phone;

    /** The server's code for a card type ("" for none), the inverse of CardTypeCode.parseCardType. */
    public static String cardTypeToString(int cardType) {
        return cardType >= 0 && cardType < CardTypeCode.CODES.length ? CardTypeCode.CODES[cardType] : "";
    }

    /** A bound card from the server's list; null without a bind id or with an unknown card type or channel. */
    public static BankCard fromJson(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("bind_id"))) {
            return null;
        }
        BankCard card = new BankCard();
        card.bindId = json.optString("bind_id");
        card.bankName = json.optString("bank");
        card.bankType = json.optString("bank_type");
        card.subBankCode = json.optString("sub_bank_code");
        card.tailNumber = json.optString("cardlastno");
        card.phone = json.optString("card_phone");
        card.maxMoney = json.optLong("max_money", Long.MAX_VALUE);
        card.cardType = CardTypeCode.parseCardType(json.optString("cardtype"));
        card.channelType = ChannelTypeCode.parseChannelType(json.optString("channel_type"));
        return card.cardType < 0 || card.channelType < 0 ? null : card;
    }

    public String getBindId() {
        return bindId;
    }

    public String getPhone() {
        return phone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBank(String bank) {
        bankName = bank;
    }

    public void setBankType(String type) {
        bankType = type;
    }

    public String getBankCode() {
        return subBankCode;
    }

    public void setSubBankCode(String code) {
        subBankCode = code;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String number) {
        cardNumber = number;
    }

    public void setCardNo(String number) {
        cardNumber = number;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public void setTailNumber(String tail) {
        tailNumber = tail;
    }

    public String getCardLastNo() {
        return tailNumber;
    }

    public void setCardLastNo(String tail) {
        tailNumber = tail;
    }

    public void setMaxMoney(long money) {
        maxMoney = money;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int type) {
        cardType = type;
    }

    public void setChannelType(int type) {
        channelType = type;
    }

    public int getVerifyMode() {
        return channelType;
    }

    public void setActive(int value) {
        active = value;
    }

    public void setHighRisk(int value) {
        highRisk = value;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
    }

    @Override
    public String toString() {
        return "BankCard{bindId=" + bindId + ", bank=" + bankName + ", bankType=" + bankType
                + ", subBankCode=" + subBankCode + ", tail=" + tailNumber + ", cardType=" + cardType
                + ", channel=" + channelType + ", maxMoney=" + maxMoney + ", active=" + active
                + ", highRisk=" + highRisk + (errorMsg == null ? "" : ", error=" + errorMsg) + "}";
    }
}
