package com.qihoo.obfuscate;

/**
 * PayStatusTask's answer: the order's status (0 paid, 1 waiting, 2 failed), whether its card is
 * now bound, and its amount in fen.
 */
public final class PayStatusResult {
    public int errorCode;
    public int statusCode;
    public String statusText;
    public boolean isBind;
    public int amount;
}
