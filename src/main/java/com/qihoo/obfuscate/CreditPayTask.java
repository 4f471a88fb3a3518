/*
 * Builds a credit-payment order with bank code CREDIT_MO9. buildPostParams takes a credit amount,
 * a mobile number and a token from its arguments. It wraps the mobile number in a small JSON
 * object and RSA-encrypts it into pay_info1, fills the remaining fields from the Intent extras and
 * device info, and returns the map for a POST to getUrl. parseContent maps the JSON reply onto a
 * CreditPayResult.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mo9 信用支付下单接口。
 */
public final class CreditPayTask extends HttpAsyncTask {

    /**
     * Supplies the order extras that buildPostParams reads.
     */
    private Intent intent;

    public CreditPayTask(Context context, ResultCallback callback, Intent intent) {
        super(context, callback, true);
        this.intent = intent;
    }

    @Override
    protected final String getUrl() {
        return "https://openapi.360.cn/internal/mobile_pay.json";
    }

    @Override
    protected final String buildGetUrl(Context context, String... params) {
        return null;
    }

    @Override
    protected final Map buildPostParams(Context context, String... params) {
        // Arguments are positional: 0 is the value sent as amount, 1 is the mobile number, and 2
        // is the value encoded into st in place of the fixed "1" the other order tasks use.
        String credit = getStringArg(0, params);
        String mobile = getStringArg(1, params);
        String token = getStringArg(2, params);
        // A null or empty mobile number aborts with a null map before any encryption or device
        // lookup.
        if (TextUtils.isEmpty(mobile)) {
            PayLog.logDebug("OAMo9CreditPayTask", "Mobile is NULL!");
            return null;
        }

        Map map = new TreeMap();
        map.put("app_key", ParamUtils.getAppKey(context));
        map.put("pay_mode", "21");
        map.put("platform_id", "2");
        map.put("notify_uri", intent.getStringExtra("notify_uri"));
        map.put("product_id", intent.getStringExtra("product_id"));
        map.put("product_name", intent.getStringExtra("product_name"));
        map.put("amount", credit);
        map.put("app_uname", intent.getStringExtra("app_user_name"));
        map.put("app_uid", intent.getStringExtra("app_user_id"));
        map.put("app_ext1", intent.getStringExtra("app_ext_1"));
        map.put("app_ext2", intent.getStringExtra("app_ext_2"));
        map.put("user_id", intent.getStringExtra("qihoo_user_id"));
        map.put("sign_type", "md5");
        map.put("sign_attr", "1");
        map.put("bank_code", "CREDIT_MO9");
        map.put("app_order_id", intent.getStringExtra("app_order_id"));
        map.put("access_token", intent.getStringExtra("access_token"));
        map.put("src", ParamUtils.getSrc(context));

        map.put("pay_info1", encryptMobile(mobile));

        String quickInfo = DeviceInfoUtil.getQuickParams(context);
        if (!TextUtils.isEmpty(quickInfo)) {
            map.put("quick_info", quickInfo);
        }
        // Uses the full buildDeviceInfo here rather than buildSimpleDeviceInfo.
        String riskControl = DeviceInfoUtil.buildDeviceInfo(context);
        if (!TextUtils.isEmpty(riskControl)) {
            map.put("risk_control", riskControl);
        }
        map.put("st", EncodeUtils.encode(token));

        ParamUtils.buildSignedQuery(map, ParamUtils.getAppSecret(context));
        PayLog.logDebug("OAMo9CreditPayTask",
                        "https://openapi.360.cn/internal/mobile_pay.json");

        return map;
    }

    @Override
    protected final Object parseContent(JSONObject json) {
        if (json == null) {
            return null;
        }
        CreditPayResult result = new CreditPayResult();
        result.errorCode = json.optInt("error_code", -1);
        result.error = json.optString("error");
        result.orderId = json.optString("order_id");
        result.innerTradeCode = json.optString("inner_trade_code");
        // interval defaults to 0 when absent; error_code defaults to -1, so a missing code can be
        // told apart from 0.
        result.interval = json.optInt("interval", 0);
        return result;
    }

    /**
     * 加密手机号码
     * 
     * @param mobile 手机号码
     * @return RSA加密后的手机号码
     */
    private static String encryptMobile(String mobile) {
        // The number is wrapped as {"mobile_num": mobile} before encryption. If put fails, the
        // exception is logged and the object is encrypted as it stands, which is "{}" at that
        // point.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile_num", mobile);
        } catch (JSONException e) {
            PayLog.logDebugWithError("OAMo9CreditPayTask", e.getMessage(), e);
        }
        return RsaEncryptor.getInstance().encryptToUrlSafe(json.toString());
    }
}
