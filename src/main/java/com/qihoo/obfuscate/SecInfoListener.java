package com.qihoo.obfuscate;

/**
 * Who asked for the account's security info (secure phone and email); the prefetch asks for none.
 */
public interface SecInfoListener {
    /** The security info of this user name arrived and is in UserSession. */
    void onSecInfoLoaded(String username);
}
