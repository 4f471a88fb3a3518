/*
 * Static helpers for the bind-phone views: two pass straight through to ParamUtils and UiUtils,
 * and one builds a small JSON error text.
 */
package com.qihoo.obfuscate;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the bind-phone views.
 */
public final class CommonUtils {

    public static int dipToPx(Activity activity, float dip) {
        return ParamUtils.dipToPx(activity, dip);
    }

    /** {"errno":n,"errmsg":"..."} with a numeric errno. */
    public static String buildErrorJson(int errno, String errmsg) {
        try {
            return new JSONObject().put("errno", errno).put("errmsg", errmsg).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static void hideSoftInput(Activity activity) {
        UiUtils.hideKeyboard(activity);
    }
}
