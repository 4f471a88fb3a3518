/*
 * Carries the card's bind id alongside TaskResult's error code and message.
 */
package com.qihoo.obfuscate;

/**
 * UnbindCreditCardTask's answer.
 */
public final class UnbindCardResult extends TaskResult {
    public String bindId;
}
