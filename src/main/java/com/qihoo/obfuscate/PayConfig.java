package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * The pay settings: the pay-type configuration fetched ahead of a payment (kept in prefs with its
 * last_modified, which later fetches send) and the ad host the pay server names.
 */
public final class PayConfig {

    static String adHost;

    public static void setAdHost(String host) {
        adHost = host;
    }

    public static void prefetch(Context context, String qid) {
        PayTypeConfigTask task = new PayTypeConfigTask(context, new Intent().putExtra("qihoo_user_id", qid));
        task.setCallback(new ConfigCallback(context));
        task.execute(new String[] {EncodeUtils.encode("1")});
    }

    /** Stores a changed configuration; "modified" 0 keeps the stored one. */
    static final class ConfigCallback extends CancelableCallback {
        final Context context;

        ConfigCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onResult(int errno, String errMsgStr, JSONObject content) {
            if (errno != 0 || content == null || content.optInt("error_code", -1) != 0) {
                PayLog.logWarn("PayConfig", "prefetch failed: " + (content == null ? errMsgStr : content.optString("error_msg")));
                return;
            }
            if (content.optInt("modified") == 0) {
                return;
            }
            PrefUtils.putString(context, "pay_config", content.toString());
            PrefUtils.setLastModified(context, content.optLong("last_modified"));
        }
    }
}
