/*
 * Requests a verification code for an order and records how long to wait before asking again.
 * buildPostParams reads the user id and access token from the Intent extras and the order id and
 * mobile number from the arguments. It signs them and encrypts them the same way as the bound-card
 * query, storing the random key in responseKey. When the error code is 0, parseContent records the
 * returned interval and message in VerifyCodeResult's shared cache under the order id.
 */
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

    @Override
    protected final Object parseContent(JSONObject json) {
        if (json != null) {
            int errorCode = json.optInt("error_code", -1);
            VerifyCodeResult verifyCodeResult = new VerifyCodeResult();
            verifyCodeResult.errorCode = errorCode;
            verifyCodeResult.errorMsg = json.optString("error", "");
            verifyCodeResult.orderId = json.optString("order_id", "");
            int interval = json.optInt("interval", 0);
            // Only code 0 touches the cache; -1, 1 and any other code leave the stored entry
            // unchanged. For example, code 0 with interval 60 and order id A stores 60 against A.
            switch (errorCode) {
                case -1:
                case 1:
                    break;
                case 0:
                    // The error message is passed as the first message, so it becomes the stored
                    // response message.
                    VerifyCodeResult.setInterval(verifyCodeResult.orderId, interval, verifyCodeResult.errorMsg);
                    break;
            }
            return verifyCodeResult;
        }
        return null;
    }

    @Override
    protected final String getUrl() {
        return "http://msdk.mobilem.360.cn/bankpay/getverify.json";
    }

    @Override
    protected final String buildGetUrl(Context context, String... params) {
        return null;
    }

    @Override
    protected final Map buildPostParams(Context context, String... params) {
        // The user id and token come from the Intent, unlike the balance, bound-card, limit and
        // unbind tasks, which take them as arguments.
        String userId = this.intent.getStringExtra("qihoo_user_id");
        // All four values must be non-empty; the first empty one is logged and null is returned.
        if (TextUtils.isEmpty(userId)) {
            PayLog.logWarn("OAGetVerifyCodeTask", "@GetBankTask: Qid is NULL!");
            return null;
        }
        String accessToken = this.intent.getStringExtra("access_token");
        if (TextUtils.isEmpty(accessToken)) {
            PayLog.logWarn("OAGetVerifyCodeTask", "@GetBankTask: Access token is NULL!");
            return null;
        }
        String orderId = getStringArg(0, params);
        if (TextUtils.isEmpty(orderId)) {
            PayLog.logWarn("OAGetVerifyCodeTask", "@GetBankTask: OrderId is NULL!");
            return null;
        }
        String mobileNum = getStringArg(1, params);
        if (TextUtils.isEmpty(mobileNum)) {
            PayLog.logWarn("OAGetVerifyCodeTask", "@GetBankTask: Mobile number is NULL!");
            return null;
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        treeMap.put("user_id", userId);
        treeMap.put("order_id", orderId);
        treeMap.put("access_token", accessToken);
        treeMap.put("card_phone", mobileNum);
        treeMap.put("t", String.valueOf(System.currentTimeMillis()));
        String signedParams = ParamUtils.buildSignedParams(treeMap, ParamUtils.getAppSecret(context));
        PayLog.logDebug("OAGetVerifyCodeTask", "http://msdk.mobilem.360.cn/bankpay/getverify.json params=" + treeMap.keySet());
        // A fresh key is made on every call and overwrites the key from any earlier call on the
        // same task.
        this.responseKey = ParamUtils.generateRandomKey();
        String encryptedParams = CryptoUtil.encrypt(signedParams, this.responseKey);
        String encryptedKey = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
        TreeMap postParams = new TreeMap();
        postParams.put("k", encryptedKey);
        postParams.put("d", encryptedParams);
        PayLog.logDebug("OAGetVerifyCodeTask", "http://msdk.mobilem.360.cn/bankpay/getverify.json?k=" + encryptedKey + "&d=" + encryptedParams);
        return postParams;
    }
}
