package com.qihoo.obfuscate;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * The account's secure-mobile service (its bind state, binding and unbinding a phone) and the
 * per-user head flag.
 */
public final class AccountUtils {

    private static final String SECMOBILE_URL = "https://openapi.example/user/secmobile.json?";

    /** True when the account needs no head image prompt. */
    public static boolean getHeadFlag(Context context, String userId) {
        return PrefUtils.getBoolean(context, "head_flag_" + userId);
    }

    public static void setHeadFlag(Context context, String userId, boolean flag) {
        PrefUtils.putBoolean(context, "head_flag_" + userId, flag);
    }

    /** act "q": the bind state; "d": unbind the phone. The answer is raw JSON with errno. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static String buildQueryUrl(Context context, String loginToken, String act) {
        Map params = new TreeMap();
        params.put("act", act);
        params.put("token", loginToken);
        return buildUrl(context, params, UserSession.userId);
    }

    /** The signed service URL for the logged-in account; empty values are left out. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static String buildUrl(Context context, Map params, String qid) {
        params.put("app_key", ParamUtils.getAppKey(context));
        params.put("qid", qid);
        params.put("t", String.valueOf(System.currentTimeMillis()));
        return SECMOBILE_URL + ParamUtils.buildSignedQuery(params, ParamUtils.getAppSecret(context));
    }
}
