/*
 * Receives the notice-list answer and stores its "data" array as JSON text in the wrapper
 * activity's preferences.
 */
package com.qihoo.obfuscate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the notices a preload brought (pref "preloaded_notice", a JSON list) until the app
 * shows them.
 */
public final class ContentListener extends CancelableCallback {

    final ActivityWrapper wrapper;

    public ContentListener(ActivityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onResult(int errno, String errMsgStr, JSONObject content) {
        // A transport error, a missing body or a body errno other than 0 only logs a warning and
        // leaves any stored notices untouched.
        if (errno != 0 || content == null || content.optInt("errno", -1) != 0) {
            PayLog.logWarn("ContentLoader", "notice preload failed: " + errMsgStr);
            return;
        }
        JSONArray notices = content.optJSONArray("data");
        if (notices != null && notices.length() > 0) {
            PrefUtils.putString(wrapper.activity, "preloaded_notice", notices.toString());
        }
    }
}
