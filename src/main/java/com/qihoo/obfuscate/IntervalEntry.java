package com.qihoo.obfuscate;

/**
 * One order's SMS resend interval (seconds), when it was set (ms) and the server's message.
 */
final class IntervalEntry {
    long interval;
    long timestamp;
    String responseMsg;

    IntervalEntry() {
    }
}
