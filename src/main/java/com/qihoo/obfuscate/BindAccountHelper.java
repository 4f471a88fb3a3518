package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * Binds the logged-in account to the app at the passport, with the session's cookies. The login
 * marks the bind as pending ("gamecenter_sdk_plugin_key_excute_bind"); a done bind clears the
 * mark.
 */
public final class BindAccountHelper {

    static final String PENDING_KEY = "gamecenter_sdk_plugin_key_excute_bind";

    private final Context context;
    private final String appId;

    private BindAccountHelper(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static BindAccountHelper create(Activity activity, String appId) {
        return new BindAccountHelper(activity.getApplicationContext(), appId);
    }

    public void bindAccount(final String userName) {
        SessionRequestTask.passport(context, PassportCall.params("method", "UserIntf.bindApp",
                "username", userName, "appid", appId), new StringResultCallback() {
            @Override
            public void onTaskResult(String result, Context context) {
                JSONObject answer = PassportCall.answer(result);
                Logger.debug("BindAccountHelper", "bind " + userName + ": " + answer);
                if (answer != null && answer.optInt("errno", -1) == 0) {
                    PrefUtils.putBoolean(context, PENDING_KEY, false);
                }
            }
        });
    }
}
