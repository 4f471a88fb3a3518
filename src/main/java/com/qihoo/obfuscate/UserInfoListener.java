package com.qihoo.obfuscate;

/**
 * Told when the account's user info (user name, email, nick name) is in UserSession.
 */
public interface UserInfoListener {
    void onUserInfo();
}
