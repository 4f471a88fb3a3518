/*
 * Places a mobile order paid with bank code MOBILE_QCOIN and sends it directly instead of
 * returning a map. doRequest takes the user's two session cookies, trims them and RSA-encrypts
 * their combined cookie string into pay_info1. It then adds the order fields from the Intent
 * extras and device info, posts every parameter as a form and returns the response body string.
 * doInBackground just forwards its arguments to doRequest.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public final class CoinOrderTask extends ApiTask {

    /**
     * Created once per task in the constructor and used for the single form POST.
     */
    private HttpExecutor httpClient;

    public CoinOrderTask(Context ctx, Intent intent) {
        super(ctx, intent);
        httpClient = HttpExecutor.create(ctx);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The cast succeeds only when the runtime array really is a String[]; an Object[] holding
        // strings throws ClassCastException.
        return doRequest((String[]) params);
    }

    @Override
    protected final String doRequest(String... params) {
        // Expects at least two entries: index 0 feeds key Q and index 1 feeds key T. A null or
        // empty entry simply leaves its key out.
        String[] qt = UserSession.getCookies();
        final String KEY_QID = "Q";
        final String KEY_TOKEN = "T";
        int qtCount = 2;

        Map mapQT = new HashMap();
        if (!TextUtils.isEmpty(qt[0])) {
            // substring(2) drops the first two characters, so "xyabc" becomes "abc". A
            // one-character value throws StringIndexOutOfBoundsException.
            mapQT.put(KEY_QID, qt[0].substring(qtCount));
        }
        if (!TextUtils.isEmpty(qt[1])) {
            mapQT.put(KEY_TOKEN, qt[1].substring(qtCount));
        }

        String qtCookieMap = CookieUtils.buildCookieString(mapQT);
        PayLog.logDebug("QiHooCoinOrderTask", "The QT cookie str is built");
        String crypQTMap = RsaEncryptor.getInstance().encryptToUrlSafe(qtCookieMap);

        Map map = new TreeMap();
        map.put("access_token", intent.getStringExtra("access_token"));
        map.put("amount", intent.getStringExtra("pay_amount"));
        map.put("app_ext1", intent.getStringExtra("app_ext_1"));
        map.put("app_ext2", intent.getStringExtra("app_ext_2"));
        map.put("app_key", ParamUtils.getAppKey(context));
        map.put("app_order_id", intent.getStringExtra("app_order_id"));
        map.put("app_uid", intent.getStringExtra("app_user_id"));
        map.put("app_uname", intent.getStringExtra("app_user_name"));
        map.put("bank_code", "MOBILE_QCOIN");
        map.put("notify_uri", intent.getStringExtra("notify_uri"));
        map.put("platform_id", "2");
        map.put("pay_mode", "21");
        map.put("product_id", intent.getStringExtra("product_id"));
        map.put("product_name", intent.getStringExtra("product_name"));
        map.put("sign_type", "md5");
        map.put("user_id", intent.getStringExtra("qihoo_user_id"));
        map.put("src", ParamUtils.getSrc(context));
        map.put("sign_attr", "1");
        map.put("pay_info1", crypQTMap);

        String quickInfo = DeviceInfoUtil.getQuickParams(context);
        if (!TextUtils.isEmpty(quickInfo)) {
            map.put("quick_info", quickInfo);
        }
        String riskControl = DeviceInfoUtil.buildSimpleDeviceInfo(context);
        if (!TextUtils.isEmpty(riskControl)) {
            map.put("risk_control", riskControl);
        }
        map.put("st", EncodeUtils.encode("1"));

        ParamUtils.buildSignedQuery(map, ParamUtils.getAppSecret(context));

        // The TreeMap iterates in sorted order, so the form pairs go out in alphabetical key
        // order, for example access_token before amount.
        List lst = new ArrayList();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (entry != null) {
                PayLog.logDebug("QiHooCoinOrderTask", (String) entry.getKey());
                lst.add(new BasicNameValuePair((String) entry.getKey(),
                        (String) entry.getValue()));
            }
        }

        return httpClient.postForm("https://openapi.360.cn/internal/mobile_pay.json?", lst,
                (String) null);
    }

}
