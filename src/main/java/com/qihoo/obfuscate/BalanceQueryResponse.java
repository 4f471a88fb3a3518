package com.qihoo.obfuscate;

/**
 * CreditLevelTask's answer: the user's credit account. Amounts are whole yuan as text; balance and
 * giftBalance are what the pay header shows.
 */
public final class BalanceQueryResponse extends TaskResult {
    public String balance;
    public String giftBalance;
    public String adHost;
    public String homeLabelUrl;
    public String mobile;
    public int creditLevel;
    public String creditLimit;
    public String creditBalance;
    public String acctBalance;
    public String repaymentDate;
    public int repaymentDays;
    public String repaymentUrl;
    public int creditMinLimit;
    public int creditMaxLimit;
    public int creditMinLevel;
    public int creditMaxLevel;
}
