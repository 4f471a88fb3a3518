package com.qihoo.obfuscate;

/**
 * Who asked for the account's user info (user name, email, nick name); the prefetch asks for none.
 */
public interface UserInfoListener {
    /** The user info arrived and is in UserSession. */
    void onUserInfoLoaded();
}
