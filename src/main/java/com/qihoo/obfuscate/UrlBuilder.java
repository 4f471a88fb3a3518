package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The bind-phone requests: without a code the server sends an SMS code to the phone; with the
 * code it verifies it and binds the phone to the account.
 */
public final class UrlBuilder {

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static String buildRequestUrl(Context context, String phoneNumber, String code, String userId) {
        Map params = new TreeMap();
        params.put("act", TextUtils.isEmpty(code) ? "s" : "b");
        params.put("mobile", phoneNumber);
        params.put("code", code);
        params.put("token", PrefUtils.getLoginToken(context));
        return AccountUtils.buildUrl(context, params, userId);
    }
}
