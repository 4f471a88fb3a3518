/*
 * Sends a pin_amount value for a user through a signed, encrypted POST. buildPostParams requires
 * the user id, access token and pin amount as the first three arguments and signs them with the
 * app secret. It then encrypts the signed string with a random key kept in responseKey and posts
 * the encrypted key and data as k and d. parseContent reduces the reply to an error code and a
 * message.
 */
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

    /**
     * optString gives an empty string for an absent key, so an empty error value falls back to
     * error_msg, and replies that use either key still yield a message.
     */
    @Override
    protected final Object parseContent(JSONObject json) {
        if (json != null) {
            SetRiskLimitResult result = new SetRiskLimitResult();
            result.errorCode = json.optInt("error_code", -1);
            result.errorMsg = json.optString("error");
            if (TextUtils.isEmpty(result.errorMsg)) {
                result.errorMsg = json.optString("error_msg");
            }
            return result;
        }
        return null;
    }

    @Override
    protected final String getUrl() {
        return "http://msdk.mobilem.360.cn/bankpay/set_limit.json";
    }

    @Override
    protected final String buildGetUrl(Context context, String... params) {
        return null;
    }

    @Override
    protected final Map buildPostParams(Context context, String... params) {
        // The checks run in order: user id, then token, then amount. A missing argument logs a
        // warning and returns null.
        String userId = getStringArg(0, params);
        if (TextUtils.isEmpty(userId)) {
            PayLog.logWarn("MMSetRiskLimitTask", "SetRiskLimitTask: qihooId is null!");
            return null;
        }
        String accessToken = getStringArg(1, params);
        if (TextUtils.isEmpty(accessToken)) {
            PayLog.logWarn("MMSetRiskLimitTask", "SetRiskLimitTask: access token is null!");
            return null;
        }
        String pinAmount = getStringArg(2, params);
        if (TextUtils.isEmpty(pinAmount)) {
            PayLog.logWarn("MMSetRiskLimitTask", "SetRiskLimitTask: pin amount is null!");
            return null;
        }
        // Unlike the bound-card query, no timestamp, quick_info or risk_control field is added.
        TreeMap requestParams = new TreeMap();
        requestParams.put("user_id", userId);
        requestParams.put("app_key", ParamUtils.getAppKey(context));
        requestParams.put("access_token", accessToken);
        requestParams.put("pin_amount", pinAmount);
        String signedParams = ParamUtils.buildSignedParams(requestParams, ParamUtils.getAppSecret(context));
        PayLog.logDebug("MMSetRiskLimitTask", "params=" + requestParams.keySet());
        // The random key is generated before encryption and kept on the task, replacing any
        // earlier key.
        this.responseKey = ParamUtils.generateRandomKey();
        String encryptedParams = CryptoUtil.encrypt(signedParams, this.responseKey);
        String encryptedKey = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
        TreeMap postParams = new TreeMap();
        postParams.put("k", encryptedKey);
        postParams.put("d", encryptedParams);
        PayLog.logDebug("MMSetRiskLimitTask", "http://msdk.mobilem.360.cn/bankpay/set_limit.json?k=" + encryptedKey + "&d=" + encryptedParams);
        return postParams;
    }
}
