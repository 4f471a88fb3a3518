/*
 * Checks the host app's setup (configured parameters, requested permissions and declared
 * activities) and reports each as a string of what is missing. run only starts SelfCheckAsyncTask
 * with this task, the context and the callback. The static helpers are package-visible for that
 * task to call.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * 完整性检查
 */
public final class SelfCheckTask implements com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorNoUI {

    @Override
    public void run(Context context, int actionId, Intent extras, IDispatcherCallback callback) {
        PayLog.logDebug("SelfCheckTask", "begin self check... ");

        new SelfCheckAsyncTask(this, context, callback).execute();
    }

    /**
     * 检查未配置的应用参数
     */
    static String findMissingConfigs(Context context) {
        // Names every unset value: an app id of 0 and an empty channel give "APPID, CHANNEL, ".
        // PRIVATEKEY is added last without a separator, and "" means nothing is missing.
        String missing = "";
        if (ParamUtils.getAppId(context) <= 0) {
            missing = "".concat("APPID, ");
        }
        if (TextUtils.isEmpty(ParamUtils.getAppKey(context))) {
            missing = missing.concat("APPKEY, ");
        }
        if (TextUtils.isEmpty(ParamUtils.getChannel(context))) {
            missing = missing.concat("CHANNEL, ");
        }
        return TextUtils.isEmpty(ParamUtils.getPrivateKey(context)) ? missing.concat("PRIVATEKEY") : missing;
    }

    /**
     * 检查缺少的权限,已匹配的权限在传入数组中被置为null
     */
    static String findMissingPermissions(String[] requested) {
        // For each required permission, the first equal entry in requested is set to null and
        // counted as found, and unmatched required names are returned space-separated. requested
        // must not be null and is changed in place, so listUnmatchedPermissions must run after
        // this to list the extra permissions. For requested {INTERNET, INTERNET}, the first entry
        // is nulled and the second is left to be listed as unmatched.
        String[] required = {
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CHANGE_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE",
                "android.permission.GET_TASKS", "android.permission.INTERNET", "android.permission.SEND_SMS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.RECEIVE_SMS", "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.RESTART_PACKAGES",
        };
        int requiredSize = required.length;
        int requestedSize = requested.length;
        String missing = "";
        for (int i = 0; i < requiredSize; i++) {
            boolean found = false;
            for (int j = 0; j < requestedSize; j++) {
                if (required[i].equals(requested[j])) {
                    requested[j] = null;
                    found = true;
                    break;
                }
            }
            if (!found) {
                missing = missing.concat(required[i] + " ");
            }
        }
        return missing;
    }

    /**
     * 列出数组中剩余(未被匹配)的权限
     */
    static String listUnmatchedPermissions(String[] requested) {
        // Null entries are the ones matched earlier, and each remaining entry is appended with a
        // trailing space.
        int requestedSize = requested.length;
        String unmatched = "";
        for (int i = 0; i < requestedSize; i++) {
            if (requested[i] != null) {
                unmatched = unmatched.concat(requested[i] + " ");
            }
        }
        return unmatched;
    }

    static String findMissingActivities(Context context) {
        String missing = "";
        String[] required = {
                "com.garvotor.insdk.activity.ContainerActivity", "com.zentero.qcoinpay.QcoinActivity",
        };
        // Compares each required class name with the activity names declared by the app's own
        // package. If the package info cannot be read or no activities are declared, nothing is
        // reported and "" is returned.
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ActivityInfo[] ai = null;
        if (pi != null) {
            ai = pi.activities;
        }

        if (ai != null) {
            int requiredSize = required.length;
            int aiSize = ai.length;
            String BLANK = " ";
            for (int i = 0; i < requiredSize; i++) {
                boolean found = false;
                for (int j = 0; j < aiSize; j++) {
                    if (required[i].equals(ai[j].name)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    missing = missing + required[i] + BLANK;
                }
            }
        }

        return missing;
    }

}
