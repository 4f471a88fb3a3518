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

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Object parseContent(JSONObject jSONObject) {
        if (jSONObject != null) {
            int optInt = jSONObject.optInt("error_code", -1);
            String optString = jSONObject.optString("error_msg");
            ArrayList arrayList = null;
            if (optInt == 0) {
                JSONArray optJSONArray = jSONObject.optJSONArray("cards");
                if (optJSONArray != null) {
                    int length = optJSONArray.length();
                    arrayList = new ArrayList(length);
                    for (int i = 0; i < length; i++) {
                        BankCard fromJson = BankCard.fromJson(optJSONArray.optJSONObject(i));
                        if (fromJson != null) {
                            arrayList.add(fromJson);
                        }
                    }
                    PayLog.logDebug("OAGetBindCardsTask", "bindCards=" + arrayList.toString());
                }
            }
            BindCardsResult bindCardsResult = new BindCardsResult();
            bindCardsResult.errorCode = optInt;
            bindCardsResult.errorMsg = optString;
            bindCardsResult.cards = arrayList;
            return bindCardsResult;
        }
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String getUrl() {
        return "http://msdk.mobilem.360.cn/bankpay/get_bind_cards.json";
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String buildGetUrl(Context context, String... strArr) {
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Map buildPostParams(Context context, String... strArr) {
        String stringArg = getStringArg(0, strArr);
        if (TextUtils.isEmpty(stringArg)) {
            PayLog.logDebug("OAGetBindCardsTask", "GetBindCards: qihooId is null!");
            return null;
        }
        String stringArg2 = getStringArg(1, strArr);
        if (TextUtils.isEmpty(stringArg2)) {
            PayLog.logDebug("OAGetBindCardsTask", "GetBindCards: access token is null!");
            return null;
        }
        String stringArg3 = getStringArg(2, strArr);
        if (TextUtils.isEmpty(stringArg3)) {
            PayLog.logDebug("OAGetBindCardsTask", "GetBindCards: require page is null!");
            return null;
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("user_id", stringArg);
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        treeMap.put("t", String.valueOf(System.currentTimeMillis()));
        treeMap.put("access_token", stringArg2);
        treeMap.put("page", stringArg3);
        String quickParams = DeviceInfoUtil.getQuickParams(context);
        if (!TextUtils.isEmpty(quickParams)) {
            treeMap.put("quick_info", quickParams);
        }
        String buildSimpleDeviceInfo = DeviceInfoUtil.buildSimpleDeviceInfo(context);
        if (!TextUtils.isEmpty(buildSimpleDeviceInfo)) {
            treeMap.put("risk_control", buildSimpleDeviceInfo);
        }
        String signedParams = ParamUtils.buildSignedParams(treeMap, ParamUtils.getAppSecret(context));
        PayLog.logDebug("OAGetBindCardsTask", "params=" + treeMap.keySet());
        this.url = ParamUtils.generateRandomKey();
        String encryptedParams = CryptoUtil.encrypt(signedParams, this.url);
        String encryptToUrlSafe = RsaEncryptor.getInstance().encryptToUrlSafe(this.url);
        TreeMap treeMap2 = new TreeMap();
        treeMap2.put("k", encryptToUrlSafe);
        treeMap2.put("d", encryptedParams);
        PayLog.logDebug("OAGetBindCardsTask", "http://msdk.mobilem.360.cn/bankpay/get_bind_cards.json?k=" + encryptToUrlSafe + "&d=" + encryptedParams);
        return treeMap2;
    }
}
