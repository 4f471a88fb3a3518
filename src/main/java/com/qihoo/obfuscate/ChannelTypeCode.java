package com.qihoo.obfuscate;

/**
 * The pay server's card channels ("channel_type"). A channel says what the bank checks before a
 * new card pays, so its value is the card's verify mode (BankCard.getVerifyMode): PASSWORD asks a
 * debit card for the holder's name, id number, phone and card password, IDENTITY for name, id
 * number and phone; a credit card gives phone, expiry and CVV in either.
 */
public final class ChannelTypeCode {

    public static final int PASSWORD = 0;
    public static final int IDENTITY = 4;

    /** -1 for a channel the server does not name. */
    public static int parseChannelType(String code) {
        if ("PASSWORD".equalsIgnoreCase(code)) {
            return PASSWORD;
        }
        if ("IDENTITY".equalsIgnoreCase(code)) {
            return IDENTITY;
        }
        return -1;
    }
}
