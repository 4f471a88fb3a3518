package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The pay settings: the pay configuration fetched ahead of a payment (kept in prefs with its
 * last_modified, which later fetches send) and the ad host the pay server names.
 */
public final class PayConfig {

    private static final String PREFETCH_URL = "https://openapi.example/page/mobile_prefetch.json?";

    static String adHost;

    public static void setAdHost(String host) {
        adHost = host;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void prefetch(Context context, String qid) {
        Map params = new TreeMap();
        params.put("app_key", ParamUtils.getAppKey(context));
        params.put("user_id", qid);
        params.put("t", String.valueOf(System.currentTimeMillis()));
        long lastModified = PrefUtils.getLastModified(context);
        if (lastModified != 0L) {
            params.put("last_modified", String.valueOf(lastModified));
        }
        String url = PREFETCH_URL + ParamUtils.buildSignedQuery(params, ParamUtils.getAppSecret(context));
        new SessionRequestTask(context, url, new ConfigCallback(context)).execute();
    }

    /** Stores a changed configuration; "not_modified" keeps the stored one. */
    static final class ConfigCallback extends CancelableCallback {
        final Context context;

        ConfigCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onResult(int errno, String errMsgStr, JSONObject content) {
            JSONObject data = content == null ? null : content.optJSONObject("data");
            if (errno != 0 || data == null || content.optInt("errno", -1) != 0) {
                PayLog.logWarn("PayConfig", "prefetch failed: " + (content == null ? errMsgStr : content.optString("errmsg")));
                return;
            }
            if (data.optBoolean("not_modified")) {
                return;
            }
            PrefUtils.putString(context, "pay_config", data.toString());
            PrefUtils.setLastModified(context, data.optLong("last_modified"));
            if (!TextUtils.isEmpty(data.optString("ad_host"))) {
                setAdHost(data.optString("ad_host"));
            }
        }
    }
}
