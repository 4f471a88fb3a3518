/*
 * Queries the result of a mobile payment. buildPostParams takes a user id and an order id, adds
 * the app key and optional quick info, waits three seconds and returns the map for a POST to the
 * status URL. parseContent turns the reply into a PayStatusResult.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 支付结果查询接口。
 */
public final class PayStatusTask extends HttpAsyncTask {

    public PayStatusTask(Context context, ResultCallback callback) {
        super(context, callback, true);
    }

    @Override
    protected final String getUrl() {
        return "https://openapi.360.cn/internal/mobile_pay_status.json";
    }

    @Override
    protected final String buildGetUrl(Context context, String... params) {
        return null;
    }

    @Override
    protected final Map buildPostParams(Context context, String... arr) {
        String userId = getStringArg(0, arr);
        String orderId = getStringArg(1, arr);
        // Both ids are required: if either is null or empty, the method returns a null map and
        // skips the wait.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId)) {
            return null;
        }
        Map map = new TreeMap();
        map.put("user_id", userId);
        map.put("order_id", orderId);
        map.put("app_key", ParamUtils.getAppKey(context));
        String quickInfo = DeviceInfoUtil.getQuickParams(context);
        PayLog.logDebug("OAMobilePayStatusTask", "quickInfo=" + quickInfo);
        if (!TextUtils.isEmpty(quickInfo)) {
            map.put("quick_info", quickInfo);
        }
        try {
            // Blocks the calling thread for 3000 ms before the map is returned. An interrupt is
            // printed and the build continues.
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The signed query string returned here goes into the debug log.
        PayLog.logDebug("OAMobilePayStatusTask",
                        "https://openapi.360.cn/internal/mobile_pay_status.json?"
                                + ParamUtils.buildSignedQuery(map, ParamUtils.getAppSecret(context)));
        return map;
    }

    @Override
    protected final Object parseContent(JSONObject json) {
        if (json == null) {
            return null;
        }
        int errCode = json.optInt("error_code", -1);
        int statusCode = json.optInt("status_code", -1);
        String statusText = json.optString("status_text");
        // A reply with no error_code, or with error_code -1, gives null rather than a result.
        if (errCode == -1) {
            return null;
        }
        // is_bind counts as bound only when it equals 1, and amount defaults to 0.
        boolean bindResult = json.optInt("is_bind", 0) == 1;
        int amount = json.optInt("amount", 0);
        PayStatusResult result = new PayStatusResult();
        result.errorCode = errCode;
        result.statusCode = statusCode;
        result.statusText = statusText;
        result.isBind = bindResult;
        result.amount = amount;
        return result;
    }
}
