package com.qihoo.obfuscate;

/**
 * The pay server's card types ("cardtype"): the code's index is the card type BankCard keeps.
 */
public final class CardTypeCode {

    static final String[] CODES = {"DEBIT", "CREDIT"};

    /** -1 for a code the server does not name. */
    public static int parseCardType(String code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }
}
