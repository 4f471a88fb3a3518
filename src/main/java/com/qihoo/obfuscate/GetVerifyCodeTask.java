package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class GetVerifyCodeTask extends HttpAsyncTask {
    private Intent intent;

    public GetVerifyCodeTask(Context context, Intent intent, ResultCallback resultCallback) {
        super(context, resultCallback, true);
        this.intent = intent;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Object parseContent(JSONObject jSONObject) {
        if (jSONObject != null) {
            int optInt = jSONObject.optInt("error_code", -1);
            VerifyCodeResult verifyCodeResult = new VerifyCodeResult();
            verifyCodeResult.errorCode = optInt;
            verifyCodeResult.errorMsg = jSONObject.optString("error", "");
            verifyCodeResult.orderId = jSONObject.optString("order_id", "");
            int optInt2 = jSONObject.optInt("interval", 0);
            switch (optInt) {
                case -1:
                case 1:
                    break;
                case 0:
                    VerifyCodeResult.setInterval(verifyCodeResult.orderId, optInt2, verifyCodeResult.errorMsg);
                    break;
            }
            return verifyCodeResult;
        }
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String getUrl() {
        return "http://msdk.mobilem.360.cn/bankpay/getverify.json";
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String buildGetUrl(Context context, String... strArr) {
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Map buildPostParams(Context context, String... strArr) {
        String stringExtra = this.intent.getStringExtra("qihoo_user_id");
        if (TextUtils.isEmpty(stringExtra)) {
            PayLog.logWarn("OAGetVerifyCodeTask", "@GetBankTask: Qid is NULL!");
            return null;
        }
        String stringExtra2 = this.intent.getStringExtra("access_token");
        if (TextUtils.isEmpty(stringExtra2)) {
            PayLog.logWarn("OAGetVerifyCodeTask", "@GetBankTask: Access token is NULL!");
            return null;
        }
        String stringArg = getStringArg(0, strArr);
        if (TextUtils.isEmpty(stringArg)) {
            PayLog.logWarn("OAGetVerifyCodeTask", "@GetBankTask: OrderId is NULL!");
            return null;
        }
        String stringArg2 = getStringArg(1, strArr);
        if (TextUtils.isEmpty(stringArg2)) {
            PayLog.logWarn("OAGetVerifyCodeTask", "@GetBankTask: Mobile number is NULL!");
            return null;
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        treeMap.put("user_id", stringExtra);
        treeMap.put("order_id", stringArg);
        treeMap.put("access_token", stringExtra2);
        treeMap.put("card_phone", stringArg2);
        treeMap.put("t", String.valueOf(System.currentTimeMillis()));
        String signedParams = ParamUtils.buildSignedParams(treeMap, ParamUtils.getAppSecret(context));
        PayLog.logDebug("OAGetVerifyCodeTask", "http://msdk.mobilem.360.cn/bankpay/getverify.json params=" + treeMap.keySet());
        this.url = ParamUtils.generateRandomKey();
        String encryptedParams = CryptoUtil.encrypt(signedParams, this.url);
        String encryptToUrlSafe = RsaEncryptor.getInstance().encryptToUrlSafe(this.url);
        TreeMap treeMap2 = new TreeMap();
        treeMap2.put("k", encryptToUrlSafe);
        treeMap2.put("d", encryptedParams);
        PayLog.logDebug("OAGetVerifyCodeTask", "http://msdk.mobilem.360.cn/bankpay/getverify.json?k=" + encryptToUrlSafe + "&d=" + encryptedParams);
        return treeMap2;
    }
}
