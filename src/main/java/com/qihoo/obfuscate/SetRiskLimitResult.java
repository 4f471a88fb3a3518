package com.qihoo.obfuscate;

/**
 * SetRiskLimitTask's answer.
 */
public final class SetRiskLimitResult extends TaskResult {
}
