package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class UnbindCreditCardTask extends HttpAsyncTask {
    public UnbindCreditCardTask(Context context, ResultCallback resultCallback) {
        super(context, resultCallback, true);
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Object parseContent(JSONObject jSONObject) {
        if (jSONObject != null) {
            int optInt = jSONObject.optInt("error_code", -1);
            String optString = jSONObject.optString("error_msg", "");
            String optString2 = jSONObject.optString("bind_id");
            if (optInt == -1) {
                return null;
            }
            UnbindCardResult unbindCardResult = new UnbindCardResult();
            unbindCardResult.errorCode = optInt;
            unbindCardResult.errorMsg = optString;
            unbindCardResult.bindId = optString2;
            return unbindCardResult;
        }
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String getUrl() {
        return "http://msdk.mobilem.360.cn/bankpay/unbind_card.json";
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String buildGetUrl(Context context, String... strArr) {
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Map buildPostParams(Context context, String... strArr) {
        String stringArg = getStringArg(0, strArr);
        if (TextUtils.isEmpty(stringArg)) {
            PayLog.logWarn("MMUnbindCreditCardTask", "UnbindCreditCard: qihooId is null!");
            return null;
        } else if (TextUtils.isEmpty(getStringArg(1, strArr))) {
            PayLog.logWarn("MMUnbindCreditCardTask", "UnbindCreditCard: access token is null!");
            return null;
        } else {
            String stringArg2 = getStringArg(2, strArr);
            if (TextUtils.isEmpty(stringArg2)) {
                PayLog.logWarn("MMUnbindCreditCardTask", "UnbindCreditCard: pin amount is null!");
                return null;
            }
            TreeMap treeMap = new TreeMap();
            treeMap.put("user_id", stringArg);
            treeMap.put("app_key", ParamUtils.getAppKey(context));
            String buildQuickParams = DeviceInfoUtil.buildQuickParams(context, stringArg2, null, null, null, null, null, null, null, null, null, false);
            if (!TextUtils.isEmpty(buildQuickParams)) {
                treeMap.put("quick_info", buildQuickParams);
            }
            String signedParams = ParamUtils.buildSignedParams(treeMap, ParamUtils.getAppSecret(context));
            PayLog.logDebug("MMUnbindCreditCardTask", "params=" + treeMap.keySet());
            this.url = ParamUtils.generateRandomKey();
            String encryptedParams = CryptoUtil.encrypt(signedParams, this.url);
            String encryptToUrlSafe = RsaEncryptor.getInstance().encryptToUrlSafe(this.url);
            TreeMap treeMap2 = new TreeMap();
            treeMap2.put("k", encryptToUrlSafe);
            treeMap2.put("d", encryptedParams);
            PayLog.logDebug("MMUnbindCreditCardTask", "http://msdk.mobilem.360.cn/bankpay/unbind_card.json?k=" + encryptToUrlSafe + "&d=" + encryptedParams);
            return treeMap2;
        }
    }
}
