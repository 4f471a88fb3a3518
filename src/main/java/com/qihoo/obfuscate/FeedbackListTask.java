/*
 * Fetches the current user's feedback list with a GET. doRequest signs the app key, a millisecond
 * timestamp and, when known, the user id into a query string. It then attaches the session cookies
 * to the executor and returns the response body.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.TreeMap;

/**
 * 用户反馈列表接口。
 */
public final class FeedbackListTask extends ApiTask {

    private HttpExecutor httpClient;

    public FeedbackListTask(Context ctx, Intent intent) {
        super(ctx, intent);
        httpClient = HttpExecutor.create(ctx);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return doRequest((String[]) params);
    }

    @Override
    protected final String doRequest(String... params) {
        Map map = new TreeMap();
        map.put("app_key", ParamUtils.getAppKey(context));
        map.put("t", String.valueOf(System.currentTimeMillis()));
        String userId = UserSession.userId;
        if (null != userId && userId.length() > 0) {
            map.put("user_id", userId);
        }

        String urlFeedbackList = "https://openapi.360.cn/feedback/my_list.json" + "?"
                + ParamUtils.buildSignedQuery(map, ParamUtils.getAppSecret(context));

        // The cookies are set on the executor just before the GET, so the request carries the
        // current session.
        httpClient.cookies = UserSession.getCookies();
        return httpClient.get(urlFeedbackList);
    }

}
