/*
 * Builds a signed notice-list URL from the app key, the intent's type and user ids and a
 * timestamp, then runs a SessionRequestTask that reports to the given listener.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the app's notices of one type (intent "type_id") for a user (intent "user_id").
 */
public final class ContentLoader {

    private static final String NOTICE_URL = "https://openapi.example/notice/list.json?";

    private final Activity activity;
    private final Intent intent;

    public ContentLoader(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void load(ContentListener listener) {
        // A TreeMap keeps the parameters sorted by key, so they always reach buildSignedQuery in
        // the same order.
        Map params = new TreeMap();
        params.put("app_key", ParamUtils.getAppKey(activity));
        params.put("type_id", intent.getStringExtra("type_id"));
        params.put("user_id", intent.getStringExtra("user_id"));
        // The current milliseconds make each request's query differ.
        params.put("t", String.valueOf(System.currentTimeMillis()));
        String url = NOTICE_URL + ParamUtils.buildSignedQuery(params, ParamUtils.getAppSecret(activity));
        new SessionRequestTask(activity, url, listener).execute();
    }
}
