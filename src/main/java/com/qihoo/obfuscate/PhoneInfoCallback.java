package com.qihoo.obfuscate;

/**
 * Receives the passport's answer about the phone account of the host's login (null on failure).
 */
public interface PhoneInfoCallback {
    void onPhoneInfo(String result);
}
