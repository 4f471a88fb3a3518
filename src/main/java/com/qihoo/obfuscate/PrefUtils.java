package com.qihoo.obfuscate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plug-in's stored settings and account values.
 */
public final class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gamecenter_sdk_plugin", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** The login token ("mid") of the logged-in account; null when nobody is logged in. */
    public static String getLoginToken(Context context) {
        return getString(context, "login_token");
    }

    public static void saveLastUser(Context context, String userName) {
        putString(context, "last_user", userName);
    }

    /** When the pay-type config was last fetched; 0 means never. */
    public static long getLastModified(Context context) {
        return prefs(context).getLong("pay_config_last_modified", 0L);
    }

    public static void setLastModified(Context context, long time) {
        prefs(context).edit().putLong("pay_config_last_modified", time).commit();
    }
}
