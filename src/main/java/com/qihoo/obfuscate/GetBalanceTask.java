/*
 * Queries a user's balance with a signed GET request. buildGetUrl takes the user id and access
 * token as arguments, signs them with the app secret and appends the result to the balance
 * endpoint. parseContent maps the reply into a BalanceResult, while getUrl and buildPostParams
 * return null for this task.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class GetBalanceTask extends HttpAsyncTask {
    public GetBalanceTask(Context context, ResultCallback resultCallback) {
        super(context, resultCallback, false);
    }

    /**
     * When a key is absent, error code becomes -1, balance becomes 0 and timestamp becomes the
     * current time in milliseconds.
     */
    @Override
    protected final Object parseContent(JSONObject json) {
        if (json != null) {
            BalanceResult balanceResult = new BalanceResult();
            balanceResult.errorCode = json.optInt("error_code", -1);
            balanceResult.errorMsg = json.optString("error");
            balanceResult.timestamp = json.optLong("timestamp", System.currentTimeMillis());
            balanceResult.balance = json.optLong("balance", 0L);
            return balanceResult;
        }
        return null;
    }

    @Override
    protected final String getUrl() {
        return null;
    }

    @Override
    protected final String buildGetUrl(Context context, String... params) {
        String userId = getStringArg(0, params);
        // An empty user id or access token logs a warning and returns null instead of a URL.
        if (TextUtils.isEmpty(userId)) {
            PayLog.logWarn("GetQihooBiBalanceTask", "GetBalanceTask: Qid is null!");
            return null;
        }
        String accessToken = getStringArg(1, params);
        if (TextUtils.isEmpty(accessToken)) {
            PayLog.logWarn("GetQihooBiBalanceTask", "GetBalanceTask: Access Token is null!");
            return null;
        }
        // The sorted TreeMap gives buildSignedParams its keys in a fixed order.
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        treeMap.put("user_id", userId);
        treeMap.put("sign_attr", "1");
        treeMap.put("access_token", accessToken);
        return "https://openapi.360.cn/internal/pay_user_balance_v2.json?" + ParamUtils.buildSignedParams(treeMap, ParamUtils.getAppSecret(context));
    }

    @Override
    protected final Map buildPostParams(Context context, String... params) {
        return null;
    }
}
