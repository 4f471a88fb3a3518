package com.qihoo.obfuscate;

/**
 * Logs in with a phone account and its login token.
 */
public interface PhoneLoginListener {
    void onPhoneLogin(String mobile, String token);
}
