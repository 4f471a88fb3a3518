package com.qihoo.obfuscate;

import org.json.JSONException;

/**
 * A login module that is also told of each successful login, with the passport's whole answer
 * (JSON text, which it parses).
 */
public interface LoginResultCallback extends LoginCallback {
    void onLoginSuccess(String response, String userName) throws JSONException;
}
