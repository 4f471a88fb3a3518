/*
 * Asks the server to remove a bound card. buildPostParams checks three arguments: user id, access
 * token and bind id. It signs the user id, the app key and a quick_info string built from the bind
 * id alone, then encrypts the signed string with a random key stored in responseKey and posts the
 * encrypted key and data as k and d. parseContent returns an UnbindCardResult holding the error
 * code, the message and the reply's bind_id value.
 */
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

    @Override
    protected final Object parseContent(JSONObject json) {
        if (json != null) {
            // An error code that is missing or -1 is handled like a null reply: null is returned
            // instead of a result object.
            int errorCode = json.optInt("error_code", -1);
            String errorMsg = json.optString("error_msg", "");
            String bindId = json.optString("bind_id");
            if (errorCode == -1) {
                return null;
            }
            UnbindCardResult result = new UnbindCardResult();
            result.errorCode = errorCode;
            result.errorMsg = errorMsg;
            result.bindId = bindId;
            return result;
        }
        return null;
    }

    @Override
    protected final String getUrl() {
        return "http://msdk.mobilem.360.cn/bankpay/unbind_card.json";
    }

    @Override
    protected final String buildGetUrl(Context context, String... params) {
        return null;
    }

    @Override
    protected final Map buildPostParams(Context context, String... params) {
        // Each argument must be non-empty; the first empty one logs a warning and returns null.
        String userId = getStringArg(0, params);
        if (TextUtils.isEmpty(userId)) {
            PayLog.logWarn("MMUnbindCreditCardTask", "UnbindCreditCard: qihooId is null!");
            return null;
        } else if (TextUtils.isEmpty(getStringArg(1, params))) {
            PayLog.logWarn("MMUnbindCreditCardTask", "UnbindCreditCard: access token is null!");
            return null;
        } else {
            String bindId = getStringArg(2, params);
            if (TextUtils.isEmpty(bindId)) {
                PayLog.logWarn("MMUnbindCreditCardTask", "UnbindCreditCard: pin amount is null!");
                return null;
            }
            TreeMap requestParams = new TreeMap();
            requestParams.put("user_id", userId);
            requestParams.put("app_key", ParamUtils.getAppKey(context));
            // Only the bind id is passed to buildQuickParams; every card-detail slot is null.
            String quickInfo = DeviceInfoUtil.buildQuickParams(context, bindId, null, null, null, null, null, null, null, null, null, false);
            if (!TextUtils.isEmpty(quickInfo)) {
                requestParams.put("quick_info", quickInfo);
            }
            // When the helper returns an empty string, quick_info is left out and the signature
            // covers only the user id and app key.
            String signedParams = ParamUtils.buildSignedParams(requestParams, ParamUtils.getAppSecret(context));
            PayLog.logDebug("MMUnbindCreditCardTask", "params=" + requestParams.keySet());
            this.responseKey = ParamUtils.generateRandomKey();
            String encryptedParams = CryptoUtil.encrypt(signedParams, this.responseKey);
            String encryptedKey = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
            TreeMap postParams = new TreeMap();
            postParams.put("k", encryptedKey);
            postParams.put("d", encryptedParams);
            PayLog.logDebug("MMUnbindCreditCardTask", "http://msdk.mobilem.360.cn/bankpay/unbind_card.json?k=" + encryptedKey + "&d=" + encryptedParams);
            return postParams;
        }
    }
}
