package com.qihoo.obfuscate;

import android.content.Context;

import java.util.Map;

/**
 * A GET sent with the login cookies in the background; its wrapped result (HttpExecutor's JSON)
 * goes to the callback.
 */
public final class SessionRequestTask extends ApiTask {

    private final String url;

    public SessionRequestTask(Context context, String url, StringResultCallback callback) {
        super(context, null);
        this.url = url;
        setCallback(callback);
    }

    /** A passport method call (params hold "method"). */
    static void passport(Context context, Map<String, String> params, StringResultCallback callback) {
        new SessionRequestTask(context, PassportUrlBuilder.buildPassportUrl(params, ParamUtils.getProductId(context)), callback).execute();
    }

    @Override
    protected String doRequest(String... args) {
        executor.cookies = UserSession.getCookies();
        return executor.get(url);
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return doRequest();
    }
}
