package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class CreditCardPayTask extends HttpAsyncTask {
    private Intent intent;

    public CreditCardPayTask(Context context, ResultCallback resultCallback, Intent intent) {
        super(context, resultCallback, true);
        this.intent = intent;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Object parseContent(JSONObject jSONObject) {
        if (jSONObject != null) {
            int optInt = jSONObject.optInt("error_code", -1);
            String optString = jSONObject.optString("error");
            String optString2 = jSONObject.optString("order_id");
            String optString3 = jSONObject.optString("cp_param");
            int optInt2 = jSONObject.optInt("status", -1);
            String optString4 = jSONObject.optString("pay_ret");
            CardPayResult cardPayResult = new CardPayResult();
            cardPayResult.errorCode = optInt;
            cardPayResult.errorMsg = optString;
            if (cardPayResult.isSuccess()) {
                cardPayResult.orderId = optString2;
                cardPayResult.cpParam = optString3;
                cardPayResult.status = optInt2;
                cardPayResult.payRet = optString4;
                cardPayResult.needConfirmPay = jSONObject.optInt("need_confirm_pay");
                cardPayResult.needSendSms = jSONObject.optInt("need_send_sms");
                cardPayResult.hasSendSms = jSONObject.optInt("has_send_sms");
                cardPayResult.channelType = jSONObject.optString("channel_type");
                cardPayResult.smsCodeLen = jSONObject.optInt("smscodelen");
                cardPayResult.needCardPwd = jSONObject.optInt("need_card_pwd");
                if (cardPayResult.needsInterval()) {
                    cardPayResult.interval = jSONObject.optInt("interval", 0);
                }
            }
            return cardPayResult;
        }
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String getUrl() {
        return "https://openapi.360.cn/internal/mobile_pay.json";
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final String buildGetUrl(Context context, String... strArr) {
        return null;
    }

    @Override // com.qihoo.obfuscate.HttpAsyncTask
    protected final Map buildPostParams(Context context, String... strArr) {
        if (strArr == null || strArr.length < 12) {
            throw new IllegalArgumentException("@BankCardPay: Length of params is illegal!");
        }
        String stringArg = getStringArg(0, strArr);
        String stringArg2 = getStringArg(1, strArr);
        String stringArg3 = getStringArg(2, strArr);
        String stringArg4 = getStringArg(3, strArr);
        String stringArg5 = getStringArg(4, strArr);
        String stringArg6 = getStringArg(5, strArr);
        String stringArg7 = getStringArg(6, strArr);
        String stringArg8 = getStringArg(7, strArr);
        String stringArg9 = getStringArg(8, strArr);
        String stringArg10 = getStringArg(9, strArr);
        String stringArg11 = getStringArg(10, strArr);
        String stringArg12 = getStringArg(11, strArr);
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        treeMap.put("pay_mode", "21");
        treeMap.put("platform_id", "2");
        treeMap.put("notify_uri", this.intent.getStringExtra("notify_uri"));
        treeMap.put("product_id", this.intent.getStringExtra("product_id"));
        treeMap.put("product_name", this.intent.getStringExtra("product_name"));
        treeMap.put("amount", stringArg6);
        treeMap.put("app_uname", this.intent.getStringExtra("app_user_name"));
        treeMap.put("app_uid", this.intent.getStringExtra("app_user_id"));
        treeMap.put("app_ext1", this.intent.getStringExtra("app_ext_1"));
        treeMap.put("app_ext2", this.intent.getStringExtra("app_ext_2"));
        treeMap.put("user_id", this.intent.getStringExtra("qihoo_user_id"));
        treeMap.put("sign_type", "md5");
        treeMap.put("sign_attr", "1");
        treeMap.put("bank_code", "BANK_QUICKPAY");
        treeMap.put("app_order_id", this.intent.getStringExtra("app_order_id"));
        treeMap.put("access_token", this.intent.getStringExtra("access_token"));
        treeMap.put("src", ParamUtils.getSource(context));
        treeMap.put("crypt_type", "rsa");
        String buildQuickParams = DeviceInfoUtil.buildQuickParams(context, stringArg, stringArg2, stringArg3, stringArg4, stringArg5, stringArg7, stringArg8, stringArg9, stringArg10, stringArg11, false);
        if (!TextUtils.isEmpty(buildQuickParams)) {
            treeMap.put("quick_info", buildQuickParams);
        }
        String buildSimpleDeviceInfo = DeviceInfoUtil.buildSimpleDeviceInfo(context);
        if (!TextUtils.isEmpty(buildSimpleDeviceInfo)) {
            treeMap.put("risk_control", buildSimpleDeviceInfo);
        }
        treeMap.put("st", EncodeUtils.encode(stringArg12));
        PayLog.logDebug("OACreditCardPayTask", "https://openapi.360.cn/internal/mobile_pay.json params=" + treeMap.keySet());
        return treeMap;
    }
}
