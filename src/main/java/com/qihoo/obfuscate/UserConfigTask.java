/*
 * Fetches the user's payment configuration and bound cards. buildPostParams builds a signed query
 * from the user id, app key, timestamp and device info, encrypts it with a freshly generated key,
 * RSA-encrypts that key, and returns only k and d for the POST. The key is stored in responseKey
 * on this task, so buildPostParams must run before the reply is handled. parseContent then maps
 * the JSON onto a UserConfig and falls back to defaults when error_code is not 0.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户配置查询并获取绑定信息。
 */
public final class UserConfigTask extends HttpAsyncTask {

    public UserConfigTask(Context context, ResultCallback callback) {
        super(context, callback, true);
    }

    @Override
    protected final String getUrl() {
        return "http://msdk.mobilem.360.cn/mobile/user_config_v2";
    }

    @Override
    protected final String buildGetUrl(Context context, String... params) {
        return null;
    }

    @Override
    protected final Map buildPostParams(Context context, String... params) {
        String userId = getStringArg(0, params);
        // Without a user id nothing is built and the map is null.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        Map plainMap = new TreeMap();
        plainMap.put("user_id", userId);
        plainMap.put("app_key", ParamUtils.getAppKey(context));
        plainMap.put("t", String.valueOf(System.currentTimeMillis()));

        String quickInfo = DeviceInfoUtil.getQuickParams(context);
        PayLog.logDebug("OAUserConfigTask", "quickInfo=" + quickInfo);
        if (!TextUtils.isEmpty(quickInfo)) {
            plainMap.put("quick_info", quickInfo);
        }
        String riskControl = DeviceInfoUtil.buildSimpleDeviceInfo(context);
        PayLog.logDebug("OAUserConfigTask", "riskControl=" + riskControl);
        if (!TextUtils.isEmpty(riskControl)) {
            plainMap.put("risk_control", riskControl);
        }

        // The signed query string itself becomes the plaintext payload instead of being sent as
        // form fields.
        String plainContent = ParamUtils.buildSignedQuery(plainMap,
                                             ParamUtils.getAppSecret(context));

        // The key is kept on the task so the response can be decrypted with it
        this.responseKey = ParamUtils.generateKey();
        String d = CryptoUtil.encrypt(plainContent, this.responseKey);
        // Only the RSA-encrypted key travels as k; d is the query encrypted with the plain key.
        String k = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);

        Map finalMap = new TreeMap();
        finalMap.put("k", k);
        finalMap.put("d", d);
        PayLog.logDebug("OAUserConfigTask",
                        "http://msdk.mobilem.360.cn/mobile/user_config_v2?k=" + k + "&d="
                                + d);
        return finalMap;
    }

    @Override
    protected final Object parseContent(JSONObject json) {
        if (json == null) {
            return null;
        }
        int errorCode = json.optInt("error_code", -1);
        boolean needGuide = false;
        boolean canUseSms = false;
        boolean customerService = false;
        // These defaults are returned when error_code is not 0 or a field is missing: the flags
        // are false, creditVerifyAmount is 20000, creditReloadMulti is true and bindCards is null.
        int creditVerifyAmount = 20000;
        boolean creditReloadMulti = true;
        boolean bindQuerySucc = false;
        ArrayList bindCards = null;
        if (errorCode == 0) {
            needGuide = json.optInt("need_guide", 0) == 1;
            canUseSms = json.optInt("can_use_sms", 0) == 1;
            JSONObject modulesMap = json.optJSONObject("modules");
            if (modulesMap != null) {
                // customer_service is a code rather than a flag: only the value 3 turns it on, and
                // a missing entry defaults to 1, which leaves it off.
                customerService = modulesMap.optInt("customer_service", 1) == 3;
            }
            creditVerifyAmount = json.optInt("credit_verify_amount", 20000);
            creditReloadMulti = json.optInt("credit_reload_multi", 1) == 1;
            JSONObject bindCardsJson = json.optJSONObject("bind_cards");
            if (bindCardsJson != null) {
                bindQuerySucc = bindCardsJson.optInt("succ", 0) == 1;
                JSONArray cardsArray = bindCardsJson.optJSONArray("cards");
                // bindCards stays null when bind_cards or its cards array is absent, and it is an
                // empty list for an empty array.
                if (cardsArray != null) {
                    int cardCount = cardsArray.length();
                    bindCards = new ArrayList(cardCount);
                    for (int i = 0; i < cardCount; ++i) {
                        BankCard card = BankCard.fromJson(cardsArray.optJSONObject(i));
                        // Elements that BankCard.fromJson turns into null are skipped, so three
                        // array entries with one mapped to null give a list of two.
                        if (card == null) {
                            continue;
                        }
                        bindCards.add(card);
                        PayLog.logDebug("OAUserConfigTask", card.toString());
                    }
                }
            }
        }

        PayLog.logDebug("OAUserConfigTask", "needGuide=" + needGuide);
        PayLog.logDebug("OAUserConfigTask", "canUseSms=" + canUseSms);
        PayLog.logDebug("OAUserConfigTask", "customerService=" + customerService);
        PayLog.logDebug("OAUserConfigTask", "creditReloadMulti=" + creditReloadMulti);
        PayLog.logDebug("OAUserConfigTask", "bindQuerySucc=" + bindQuerySucc);
        PayLog.logDebug("OAUserConfigTask", "bindCards=" + bindCards);

        // The result is built even on error, carrying the error code together with the defaults
        // above.
        UserConfig value = new UserConfig();
        value.errorCode = errorCode;
        value.needGuide = needGuide;
        value.canUseSms = canUseSms;
        value.customerService = customerService;
        value.creditReloadMulti = creditReloadMulti;
        value.creditVerifyAmount = creditVerifyAmount;
        value.bindQuerySucc = bindQuerySucc;
        value.bindCards = bindCards;
        return value;
    }

}
