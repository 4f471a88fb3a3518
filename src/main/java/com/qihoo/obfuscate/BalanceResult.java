package com.qihoo.obfuscate;

/**
 * GetBalanceTask's answer: the coin balance in hundredths of a coin.
 */
public final class BalanceResult extends TaskResult {
    public long timestamp;
    public long balance;
}
