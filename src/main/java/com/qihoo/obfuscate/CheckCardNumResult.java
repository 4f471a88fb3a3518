package com.qihoo.obfuscate;

/**
 * CheckCardNumTask's answer: the card the number names (bank, card type, channel).
 */
public final class CheckCardNumResult extends TaskResult {
    public BankCard bankCard;
}
