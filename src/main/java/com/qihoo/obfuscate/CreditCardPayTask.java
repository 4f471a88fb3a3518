/*
 * Builds and parses a bank-card payment request sent to the same endpoint as the SMS payment task,
 * but with bank code BANK_QUICKPAY and crypt_type rsa. buildPostParams takes twelve positional
 * string arguments and passes the card details to DeviceInfoUtil.buildQuickParams rather than into
 * the map. The amount comes from the arguments, and the other order fields come from the Intent
 * given to the constructor. parseContent maps the reply into a CardPayResult whose detail fields
 * are filled only on success.
 */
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

    /**
     * The error code and message are always copied. The other values are read up front but stored
     * only when isSuccess() holds, so a failed result keeps its default field values.
     */
    @Override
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
                // Flag fields that are absent from the reply read as 0 through optInt.
                cardPayResult.needConfirmPay = jSONObject.optInt("need_confirm_pay");
                cardPayResult.needSendSms = jSONObject.optInt("need_send_sms");
                cardPayResult.hasSendSms = jSONObject.optInt("has_send_sms");
                cardPayResult.channelType = jSONObject.optString("channel_type");
                cardPayResult.smsCodeLen = jSONObject.optInt("smscodelen");
                cardPayResult.needCardPwd = jSONObject.optInt("need_card_pwd");
                // interval is read only when needsInterval() holds, and it defaults to 0 when the
                // key is missing.
                if (cardPayResult.needsInterval()) {
                    cardPayResult.interval = jSONObject.optInt("interval", 0);
                }
            }
            return cardPayResult;
        }
        return null;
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
        // A null array or fewer than twelve arguments aborts with IllegalArgumentException before
        // any value is read; arguments past index 11 are ignored.
        if (params == null || params.length < 12) {
            throw new IllegalArgumentException("@BankCardPay: Length of params is illegal!");
        }
        // Argument order: 0 bind id, 1 card number, 2 expiry, 3 cvv2, 4 card phone, 5 amount, 6 id
        // number, 7 account name, 8 card password, 9 card type, 10 sub-bank code, 11 st.
        String bindId = getStringArg(0, params);
        String cardNo = getStringArg(1, params);
        String cardExpire = getStringArg(2, params);
        String cvv2 = getStringArg(3, params);
        String cardPhone = getStringArg(4, params);
        String amount = getStringArg(5, params);
        String idNo = getStringArg(6, params);
        String accName = getStringArg(7, params);
        String cardPwd = getStringArg(8, params);
        String cardType = getStringArg(9, params);
        String subBankCode = getStringArg(10, params);
        String st = getStringArg(11, params);
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", ParamUtils.getAppKey(context));
        treeMap.put("pay_mode", "21");
        treeMap.put("platform_id", "2");
        treeMap.put("notify_uri", this.intent.getStringExtra("notify_uri"));
        treeMap.put("product_id", this.intent.getStringExtra("product_id"));
        treeMap.put("product_name", this.intent.getStringExtra("product_name"));
        // Unlike the SMS task, amount comes from argument 5, not from an Intent extra.
        treeMap.put("amount", amount);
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
        // The card fields reach the request only inside this quick_info string; none of them is
        // put in the map directly.
        String quickInfo = DeviceInfoUtil.buildQuickParams(context, bindId, cardNo, cardExpire, cvv2, cardPhone, idNo, accName, cardPwd, cardType, subBankCode, false);
        if (!TextUtils.isEmpty(quickInfo)) {
            treeMap.put("quick_info", quickInfo);
        }
        String riskControl = DeviceInfoUtil.buildSimpleDeviceInfo(context);
        if (!TextUtils.isEmpty(riskControl)) {
            treeMap.put("risk_control", riskControl);
        }
        // st is the only argument stored after passing through EncodeUtils.encode.
        treeMap.put("st", EncodeUtils.encode(st));
        PayLog.logDebug("OACreditCardPayTask", "https://openapi.360.cn/internal/mobile_pay.json params=" + treeMap.keySet());
        return treeMap;
    }
}
