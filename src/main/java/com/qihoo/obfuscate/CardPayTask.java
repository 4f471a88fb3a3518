/*
 * Submits a prepaid-card payment order. buildPostParams reads the card number, card password and
 * card face value from its arguments and RSA-encrypts the number and password. It merges them with
 * order details from the Intent extras and with device info, and returns the parameter map for a
 * POST to getUrl. The Intent passed to the constructor supplies every other order field.
 * parseContent turns the JSON reply into a RechargeCardPayResult, or returns null when no JSON
 * arrived.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class CardPayTask extends HttpAsyncTask {

    /**
     * Supplies every order field except the card data; it is kept from construction until
     * buildPostParams reads it.
     */
    private Intent intent;

    public CardPayTask(Context context, ResultCallback callback, Intent intent) {
        super(context, callback, true);
        this.intent = intent;
    }

    @Override
    protected final String getUrl() {
        return "https://openapi.360.cn/internal/mobile_pay.json";
    }

    @Override
    protected final String buildGetUrl(Context context, String... params) {
        // This request has no GET form, so all data travels in the POST parameters.
        return null;
    }

    @Override
    protected final Map buildPostParams(Context context, String... params) {
        // Arguments are positional: 0 is the card number, 1 the card password and 2 the card face
        // value. The face value is sent as card_amount, while amount comes from the pay_amount
        // extra.
        String cardNumber = getStringArg(0, params);
        String cardPwd = getStringArg(1, params);
        String amount = getStringArg(2, params);
        String crypCardNumber = RsaEncryptor.getInstance().encryptToUrlSafe(cardNumber);
        String crypCardPwd = RsaEncryptor.getInstance().encryptToUrlSafe(cardPwd);
        // A TreeMap keeps its keys sorted, so the parameters iterate alphabetically whatever order
        // the put calls use.
        Map map = new TreeMap();
        map.put("access_token", intent.getStringExtra("access_token"));
        map.put("amount", intent.getStringExtra("pay_amount"));
        map.put("app_key", ParamUtils.getAppKey(context));
        map.put("app_uid", intent.getStringExtra("app_user_id"));
        map.put("app_ext1", intent.getStringExtra("app_ext_1"));
        map.put("app_ext2", intent.getStringExtra("app_ext_2"));
        map.put("app_order_id", intent.getStringExtra("app_order_id"));
        map.put("app_uname", intent.getStringExtra("app_user_name"));
        map.put("bank_code", intent.getStringExtra("bank_code"));
        map.put("card_amount", amount);
        map.put("card_number", crypCardNumber);
        map.put("card_pwd", crypCardPwd);
        map.put("notify_uri", intent.getStringExtra("notify_uri"));
        map.put("pay_mode", "21");
        map.put("platform_id", "2");
        map.put("product_id", intent.getStringExtra("product_id"));
        map.put("product_name", intent.getStringExtra("product_name"));
        map.put("sign_type", "md5");
        map.put("src", ParamUtils.getSrc(context));
        map.put("user_id", intent.getStringExtra("qihoo_user_id"));
        map.put("crypt_type", "rsa");
        String quickInfo = DeviceInfoUtil.getQuickParams(context);
        // Optional device fields are added only when non-empty, so a missing value drops the key
        // instead of sending an empty one.
        if (!TextUtils.isEmpty(quickInfo)) {
            map.put("quick_info", quickInfo);
        }
        String riskControl = DeviceInfoUtil.buildSimpleDeviceInfo(context);
        if (!TextUtils.isEmpty(riskControl)) {
            map.put("risk_control", riskControl);
        }
        map.put("st", EncodeUtils.encode("1"));

        ParamUtils.buildSignedQuery(map, ParamUtils.getAppSecret(context));
        PayLog.logDebug("OAMobileCardPayTask",
                        "https://openapi.360.cn/internal/mobile_pay.json");
        return map;
    }

    @Override
    protected final Object parseContent(JSONObject json) {
        if (json == null) {
            return null;
        }
        RechargeCardPayResult result = new RechargeCardPayResult();
        // A reply without error_code yields -1, and any missing string field becomes an empty
        // string through optString.
        result.errorCode = json.optInt("error_code", -1);
        result.error = json.optString("error");
        String orderId = json.optString("order_id");
        String cardTypeName = json.optString("card_type_name");
        String cardNumber = json.optString("card_number");
        result.cardNumber = cardNumber;
        result.cardTypeName = cardTypeName;
        result.orderId = orderId;
        return result;
    }

}
