package com.qihoo.obfuscate;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One passport method call, run where it is called (PassportUrlBuilder's URL, HttpExecutor's
 * GET); the passport's own answer, or null when the request failed. SessionRequestTask.passport
 * sends one in the background.
 */
final class PassportCall {

    static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    static JSONObject run(Context context, Map<String, String> params) {
        String url = PassportUrlBuilder.buildPassportUrl(params, ParamUtils.getAppId(context));
        return url == null ? null : answer(HttpExecutor.create(context).get(url));
    }

    /** The passport's answer inside HttpExecutor's wrapped result. */
    static JSONObject answer(String wrapped) {
        JSONObject json = JsonUtil.parseJsonObject(wrapped);
        return json == null || json.optInt("error_code", -1) != 0 ? null : json.optJSONObject("content");
    }
}
