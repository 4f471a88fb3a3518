package com.qihoo.obfuscate;

/**
 * Told when the account's security info (secure phone and email) is in UserSession.
 */
public interface SecInfoListener {
    void onSecInfo(String username);
}
