package com.qihoo.obfuscate;

/**
 * QueryRiskLimitTask's answer: the amount (fen) up to which a bound card pays without an SMS code,
 * and the amounts the user may choose from.
 */
public final class QueryRiskLimitResult extends TaskResult {
    public long pinAmount;
    public long[] validAmounts;
}
