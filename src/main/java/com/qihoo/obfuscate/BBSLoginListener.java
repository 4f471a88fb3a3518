package com.qihoo.obfuscate;

/**
 * Hears how a BBS login (BBSLoginParams.login) ended.
 */
public interface BBSLoginListener {
    void onLoginSuccess();

    void onLoginFailed();
}
