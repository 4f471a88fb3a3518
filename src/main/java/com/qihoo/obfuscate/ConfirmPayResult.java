/*
 * Holds the order id returned once a bank-card payment is confirmed.
 */
package com.qihoo.obfuscate;

/**
 * BankCardConfirmPayTask's answer.
 */
public final class ConfirmPayResult extends TaskResult {
    public String orderId;
}
