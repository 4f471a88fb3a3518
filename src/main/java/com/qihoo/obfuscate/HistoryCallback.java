package com.qihoo.obfuscate;

/**
 * Told when a HistoryRecordTask page has been handed to its result callback.
 */
public interface HistoryCallback {
    void onLoaded();
}
