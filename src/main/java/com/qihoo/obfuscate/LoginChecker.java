package com.qihoo.obfuscate;

import android.content.Context;

import java.util.HashMap;

/**
 * Asks the passport, with the session's cookies, who is logged in ("GetUserInfo"). The answer's
 * data holds rd, the token that logs a browser or web view in for this user.
 */
public final class LoginChecker extends ApiTask {

    public LoginChecker(Context context) {
        super(context, null);
    }

    public void checkLogin(StringResultCallback callback) {
        setCallback(callback);
        execute(new String[0]);
    }

    @Override
    protected final String doRequest(String... args) {
        HashMap params = new HashMap();
        params.put("method", "UserIntf.getUserInfo");
        String url = PassportUrlBuilder.buildPassportUrl(params, ParamUtils.getProductId(context));
        executor.cookies = UserSession.getCookies();
        return executor.get(url);
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return doRequest();
    }
}
