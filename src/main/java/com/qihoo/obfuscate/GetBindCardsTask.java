/*
 * Fetches one page of the user's bound bank cards. buildPostParams checks the user id, access
 * token and page arguments, then signs the fields with the app secret. It encrypts the signed
 * string with a fresh random key, passes that key through RsaEncryptor.encryptToUrlSafe, and posts
 * only the two results as k and d. The random key is kept in the inherited responseKey field, so
 * each call replaces the previous key. parseContent turns the reply into a BindCardsResult holding
 * BankCard objects.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetBindCardsTask extends HttpAsyncTask {
    public GetBindCardsTask(Context context, ResultCallback resultCallback) {
        super(context, resultCallback, true);
    }

    /**
     * The card list stays null unless error_code is 0 and a cards array is present, so a success
     * reply without cards gives null, not an empty list.
     */
    @Override
    protected final Object parseContent(JSONObject json) {
        if (json != null) {
            int errorCode = json.optInt("error_code", -1);
            // This reply's message key is error_msg, not error as in the payment tasks.
            String errorMsg = json.optString("error_msg");
            ArrayList arrayList = null;
            if (errorCode == 0) {
                JSONArray cardsJson = json.optJSONArray("cards");
                if (cardsJson != null) {
                    int length = cardsJson.length();
                    arrayList = new ArrayList(length);
                    for (int i = 0; i < length; i++) {
                        // Entries for which BankCard.fromJson returns null are skipped, so an
                        // array of three entries with one rejected gives a list of two.
                        BankCard card = BankCard.fromJson(cardsJson.optJSONObject(i));
                        if (card != null) {
                            arrayList.add(card);
                        }
                    }
                    PayLog.logDebug("OAGetBindCardsTask", "bindCards=" + arrayList.toString());
                }
            }
            BindCardsResult bindCardsResult = new BindCardsResult();
            bindCardsResult.errorCode = errorCode;
            bindCardsResult.errorMsg = errorMsg;
            bindCardsResult.cards = arrayList;
            return bindCardsResult;
        }
        return null;
    }

    @Override
    protected final String getUrl() {
        return "http://msdk.mobilem.360.cn/bankpay/get_bind_cards.json";
    }

    @Override
    protected final String buildGetUrl(Context context, String... params) {
        return null;
    }

    @Override
    protected final Map buildPostParams(Context context, String... params) {
        String userId = getStringArg(0, params);
        // Each of the three arguments must be non-empty; the first empty one is logged and null is
        // returned instead of a map.
        if (TextUtils.isEmpty(userId)) {
            PayLog.logDebug("OAGetBindCardsTask", "GetBindCards: qihooId is null!");
            return null;
        }
        String accessToken = getStringArg(1, params);
        if (TextUtils.isEmpty(accessToken)) {
            PayLog.logDebug("OAGetBindCardsTask", "GetBindCards: access token is null!");
            return null;
        }
        String page = getStringArg(2, params);
        if (TextUtils.isEmpty(page)) {
            PayLog.logDebug("OAGetBindCardsTask", "GetBindCards: require page is null!");
            return null;
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("user_id", userId);
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        // t carries the current time in milliseconds and is signed along with the other fields.
        treeMap.put("t", String.valueOf(System.currentTimeMillis()));
        treeMap.put("access_token", accessToken);
        treeMap.put("page", page);
        String quickParams = DeviceInfoUtil.getQuickParams(context);
        if (!TextUtils.isEmpty(quickParams)) {
            treeMap.put("quick_info", quickParams);
        }
        String riskControl = DeviceInfoUtil.buildSimpleDeviceInfo(context);
        if (!TextUtils.isEmpty(riskControl)) {
            treeMap.put("risk_control", riskControl);
        }
        String signedParams = ParamUtils.buildSignedParams(treeMap, ParamUtils.getAppSecret(context));
        PayLog.logDebug("OAGetBindCardsTask", "params=" + treeMap.keySet());
        // The key is set before encryption because the same value feeds both the ciphertext and
        // the k entry.
        this.responseKey = ParamUtils.generateRandomKey();
        String encryptedParams = CryptoUtil.encrypt(signedParams, this.responseKey);
        String encryptedKey = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
        // The POST body holds only these two entries; the plain fields travel inside d.
        TreeMap postParams = new TreeMap();
        postParams.put("k", encryptedKey);
        postParams.put("d", encryptedParams);
        PayLog.logDebug("OAGetBindCardsTask", "http://msdk.mobilem.360.cn/bankpay/get_bind_cards.json?k=" + encryptedKey + "&d=" + encryptedParams);
        return postParams;
    }
}
