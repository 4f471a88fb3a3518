/*
 * Carries the order id back with the Mo9 credit payment task's result.
 */
package com.qihoo.obfuscate;

/**
 * Mo9CreditPayTask's answer.
 */
public final class Mo9PayResult extends TaskResult {
    public String orderId;
}
