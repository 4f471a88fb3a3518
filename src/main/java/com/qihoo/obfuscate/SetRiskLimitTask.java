package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class SetRiskLimitTask extends HttpAsyncTask {
    public SetRiskLimitTask(Context context, ResultCallback resultCallback) {
        super(context, resultCallback, true);
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Object parseContent(JSONObject jSONObject) {
        if (jSONObject != null) {
            SetRiskLimitResult setRiskLimitResult = new SetRiskLimitResult();
            setRiskLimitResult.errorCode = jSONObject.optInt("error_code", -1);
            setRiskLimitResult.errorMsg = jSONObject.optString("error");
            if (TextUtils.isEmpty(setRiskLimitResult.errorMsg)) {
                setRiskLimitResult.errorMsg = jSONObject.optString("error_msg");
            }
            return setRiskLimitResult;
        }
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String getUrl() {
        return "http://msdk.mobilem.360.cn/bankpay/set_limit.json";
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String buildGetUrl(Context context, String... strArr) {
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Map buildPostParams(Context context, String... strArr) {
        String stringArg = getStringArg(0, strArr);
        if (TextUtils.isEmpty(stringArg)) {
            PayLog.logWarn("MMSetRiskLimitTask", "SetRiskLimitTask: qihooId is null!");
            return null;
        }
        String stringArg2 = getStringArg(1, strArr);
        if (TextUtils.isEmpty(stringArg2)) {
            PayLog.logWarn("MMSetRiskLimitTask", "SetRiskLimitTask: access token is null!");
            return null;
        }
        String stringArg3 = getStringArg(2, strArr);
        if (TextUtils.isEmpty(stringArg3)) {
            PayLog.logWarn("MMSetRiskLimitTask", "SetRiskLimitTask: pin amount is null!");
            return null;
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("user_id", stringArg);
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        treeMap.put("access_token", stringArg2);
        treeMap.put("pin_amount", stringArg3);
        String signedParams = ParamUtils.buildSignedParams(treeMap, ParamUtils.getAppSecret(context));
        PayLog.logDebug("MMSetRiskLimitTask", "params=" + treeMap.keySet());
        this.url = ParamUtils.generateRandomKey();
        String encryptedParams = CryptoUtil.encrypt(signedParams, this.url);
        String encryptToUrlSafe = RsaEncryptor.getInstance().encryptToUrlSafe(this.url);
        TreeMap treeMap2 = new TreeMap();
        treeMap2.put("k", encryptToUrlSafe);
        treeMap2.put("d", encryptedParams);
        PayLog.logDebug("MMSetRiskLimitTask", "http://msdk.mobilem.360.cn/bankpay/set_limit.json?k=" + encryptToUrlSafe + "&d=" + encryptedParams);
        return treeMap2;
    }
}
