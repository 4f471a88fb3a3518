package com.qihoo.obfuscate;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the passport, with the session's cookies, who is logged in ("GetUserInfo"). The answer's
 * data holds rd, the token that logs a browser or web view in for this user.
 */
public final class LoginChecker {

    private final Context context;

    public LoginChecker(Context context) {
        this.context = context;
    }

    public void checkLogin(StringResultCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "UserIntf.getUserInfo");
        SessionRequestTask.passport(context, params, callback);
    }
}
