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

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Object parseContent(JSONObject jSONObject) {
        if (jSONObject != null) {
            BalanceResult balanceResult = new BalanceResult();
            balanceResult.errorCode = jSONObject.optInt("error_code", -1);
            balanceResult.errorMsg = jSONObject.optString("error");
            balanceResult.timestamp = jSONObject.optLong("timestamp", System.currentTimeMillis());
            balanceResult.balance = jSONObject.optLong("balance", 0L);
            return balanceResult;
        }
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String getUrl() {
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String buildGetUrl(Context context, String... strArr) {
        String stringArg = getStringArg(0, strArr);
        if (TextUtils.isEmpty(stringArg)) {
            PayLog.logWarn("GetQihooBiBalanceTask", "GetBalanceTask: Qid is null!");
            return null;
        }
        String stringArg2 = getStringArg(1, strArr);
        if (TextUtils.isEmpty(stringArg2)) {
            PayLog.logWarn("GetQihooBiBalanceTask", "GetBalanceTask: Access Token is null!");
            return null;
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        treeMap.put("user_id", stringArg);
        treeMap.put("sign_attr", "1");
        treeMap.put("access_token", stringArg2);
        return "https://openapi.360.cn/internal/pay_user_balance_v2.json?" + ParamUtils.buildSignedParams(treeMap, ParamUtils.getAppSecret(context));
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Map buildPostParams(Context context, String... strArr) {
        return null;
    }
}
