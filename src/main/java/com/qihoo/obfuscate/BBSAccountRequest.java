/*
 * Requests the app's forum address. start sets the callback and runs the task; doInBackground
 * builds a signed GET query from the app key and the current time, and the reply text goes to the
 * callback.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.TreeMap;

/**
 * The forum query ("QueryForumTask"): the app's forum address (content.forum_url).
 */
public final class BBSAccountRequest extends ApiTask {

    public BBSAccountRequest(Context context, Intent intent) {
        super(context, intent);
    }

    public void start(StringResultCallback callback) {
        setCallback(callback);
        execute(new String[0]);
    }

    @Override
    protected final String doRequest(String... args) {
        // A TreeMap iterates parameters in key order: app_key, then t.
        Map map = new TreeMap();
        map.put("app_key", ParamUtils.getAppKey(context));
        // The current time in milliseconds.
        map.put("t", String.valueOf(System.currentTimeMillis()));
        return executor.get("http://openapi.sdk-platform.example/internal/forum_url.json?"
                + ParamUtils.buildSignedQuery(map, ParamUtils.getAppSecret(context)));
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // The incoming args are ignored; doRequest is called with none.
        return doRequest();
    }
}
