/*
 * Builds and parses a payment request whose bank code is fixed to SMS. buildPostParams combines
 * order fields read from the Intent extras with the phone number passed as the first argument.
 * parseContent turns the JSON reply into an SmsPayResult. The Intent given to the constructor is
 * read only when the parameters are built, so it must carry its extras by then.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class CmccSmsPayTask extends HttpAsyncTask {
    /**
     * Supplies every order field in buildPostParams, so it must not be null when the parameters
     * are built.
     */
    private Intent intent;

    public CmccSmsPayTask(Context context, ResultCallback resultCallback, Intent intent) {
        super(context, resultCallback, true);
        this.intent = intent;
    }

    /**
     * A null reply gives null rather than a result object. Absent keys fall back to org.json
     * defaults, so a reply without error_code reads as code -1 and missing strings become empty.
     */
    @Override
    protected final Object parseContent(JSONObject jSONObject) {
        if (jSONObject != null) {
            int optInt = jSONObject.optInt("error_code", -1);
            String optString = jSONObject.optString("error");
            String optString2 = jSONObject.optString("order_id");
            String optString3 = jSONObject.optString("cp_param");
            SmsPayResult smsPayResult = new SmsPayResult();
            smsPayResult.errorCode = optInt;
            smsPayResult.errorMsg = optString;
            smsPayResult.orderId = optString2;
            smsPayResult.cpParam = optString3;
            return smsPayResult;
        }
        return null;
    }

    @Override
    protected final String getUrl() {
        return "https://openapi.360.cn/internal/mobile_pay.json";
    }

    /**
     * No GET URL is built; the request is described only by getUrl and the POST map.
     */
    @Override
    protected final String buildGetUrl(Context context, String... params) {
        return null;
    }

    @Override
    protected final Map buildPostParams(Context context, String... params) {
        String phone = getStringArg(0, params);
        // TreeMap keeps the keys in sorted string order, so the parameters come out in the same
        // order whatever the insertion order.
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        treeMap.put("pay_mode", "21");
        treeMap.put("platform_id", "2");
        // getStringExtra gives null for an absent extra, and TreeMap accepts null values, so the
        // key is still present with a null value.
        treeMap.put("notify_uri", this.intent.getStringExtra("notify_uri"));
        treeMap.put("product_id", this.intent.getStringExtra("product_id"));
        treeMap.put("product_name", this.intent.getStringExtra("product_name"));
        treeMap.put("amount", this.intent.getStringExtra("amount"));
        treeMap.put("app_uname", this.intent.getStringExtra("app_user_name"));
        treeMap.put("app_uid", this.intent.getStringExtra("app_user_id"));
        treeMap.put("app_ext1", this.intent.getStringExtra("app_ext_1"));
        treeMap.put("app_ext2", this.intent.getStringExtra("app_ext_2"));
        treeMap.put("user_id", this.intent.getStringExtra("qihoo_user_id"));
        treeMap.put("sign_type", "md5");
        treeMap.put("sign_attr", "1");
        treeMap.put("bank_code", "SMS");
        treeMap.put("app_order_id", this.intent.getStringExtra("app_order_id"));
        treeMap.put("access_token", this.intent.getStringExtra("access_token"));
        treeMap.put("src", ParamUtils.getSource(context));
        treeMap.put("pay_info1", phone);
        String quickParams = DeviceInfoUtil.getQuickParams(context);
        // quick_info and risk_control are added only when the helper returns a non-empty string;
        // otherwise the key is left out.
        if (!TextUtils.isEmpty(quickParams)) {
            treeMap.put("quick_info", quickParams);
        }
        String riskControl = DeviceInfoUtil.buildSimpleDeviceInfo(context);
        if (!TextUtils.isEmpty(riskControl)) {
            treeMap.put("risk_control", riskControl);
        }
        // Only the key names are logged, not their values.
        PayLog.logDebug("OACmccSmsPayTask", "https://openapi.360.cn/internal/mobile_pay.json params=" + treeMap.keySet());
        return treeMap;
    }
}
