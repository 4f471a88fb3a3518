/*
 * Handles the forum query's answer for the in-app BBS view. An answer that does not parse, or
 * whose error_code is not 0, closes the activity with a network toast. A missing forum_url closes
 * it with an unavailable toast. Otherwise the view opens that address with redirectParam.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvotor.outsdk.bbs.view.BBSView;

import org.json.JSONObject;

/**
 * The in-app twin of QueryForumCallback: opens the forum's address in the BBS view, logged in
 * with redirectParam; without an address the view closes with a toast.
 */
public final class RedirectCallback extends StringResultCallback {
    final BBSView view;
    /**
     * Not set here; whatever it holds when the answer arrives, null included, goes to openForum.
     */
    String redirectParam;

    public RedirectCallback(BBSView view) {
        this.view = view;
    }

    @Override
    public final void onTaskResult(String data, Context context) {
        PayLog.logDebug("BBSView", "QueryForumTask=>" + data);
        Activity activity = BBSView.getActivity(view);
        JSONObject json = JsonUtil.parseJsonObject(data);
        // error_code defaults to -1, so an answer without it counts as a failure.
        if (json == null || json.optInt("error_code", -1) != 0) {
            ToastUtil.showToast(activity, ResourceStrings.getString(StringKeys.network_not_connected), Toast.LENGTH_SHORT);
            activity.finish();
            return;
        }
        // content is a JSON string nested inside the reply, so it is parsed again.
        JSONObject content = JsonUtil.parseJsonObject(json.optString("content"));
        String forumUrl = content == null ? null : content.optString("forum_url");
        if (TextUtils.isEmpty(forumUrl)) {
            ToastUtil.showToast(activity, "论坛暂不可用~", Toast.LENGTH_SHORT);
            activity.finish();
            return;
        }
        BBSView.openForum(view, forumUrl, redirectParam);
    }
}
