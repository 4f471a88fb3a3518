package com.qihoo.obfuscate;

import android.content.Context;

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
        SessionRequestTask.passport(context, PassportCall.params("method", "UserIntf.getUserInfo"), callback);
    }
}
