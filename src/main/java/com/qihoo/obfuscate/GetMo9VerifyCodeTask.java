/*
 * Requests a verification code for a credit payment and records how long to wait before asking
 * again. The user id and access token come from the constructor's Intent. Params give the inner
 * trade code, order id, mobile number and a key for storing the wait interval. buildPostParams
 * must run before parseContent, because it sets intervalKey, which parseContent passes to
 * VerifyCodeResult.setInterval on success.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class GetMo9VerifyCodeTask extends HttpAsyncTask
{

  /**
   * Taken from params[3]; it stays null if buildPostParams returns before reaching that step.
   */
  private String intervalKey;
  private Intent intent;

  public GetMo9VerifyCodeTask(Context context, Intent intent, ResultCallback callback)
  {
    super(context, callback, true);
    this.intent = intent;
  }

  @Override
  protected final String buildGetUrl(Context context, String... params)
  {
    return null;
  }

  @Override
  protected final Map buildPostParams(Context context, String... params)
  {
    TreeMap result;
    if (this.intent == null)
    {
      PayLog.logWarn("OAGetMo9VerifyCodeTask", "Intent is null!");
      result = null;
    }
    else
    {
      String userId = this.intent.getStringExtra("qihoo_user_id");
      if (TextUtils.isEmpty(userId))
      {
        PayLog.logWarn("OAGetMo9VerifyCodeTask", "Qid is null!");
        result = null;
      }
      else
      {
        String accessToken = this.intent.getStringExtra("access_token");
        if (TextUtils.isEmpty(accessToken))
        {
          PayLog.logWarn("OAGetMo9VerifyCodeTask", "Access token is null!");
          result = null;
        }
        else
        {
          // Of the params, only the inner trade code is required. An empty order id just logs a
          // warning, and the mobile number goes into the map even when empty or null.
          String innerTradeCode = getStringArg(0, params);
          if (TextUtils.isEmpty(innerTradeCode))
          {
            PayLog.logWarn("OAGetMo9VerifyCodeTask", "Inner Trade Code is null!");
            result = null;
          }
          else
          {
            String orderId = getStringArg(1, params);
            if (TextUtils.isEmpty(orderId))
              PayLog.logWarn("OAGetMo9VerifyCodeTask", "Order Id is null!");
            String mobileNum = getStringArg(2, params);
            this.intervalKey = getStringArg(3, params);
            TreeMap requestParams = new TreeMap();
            requestParams.put("user_id", userId);
            requestParams.put("access_token", accessToken);
            requestParams.put("inner_trade_code", innerTradeCode);
            requestParams.put("order_id", orderId);
            requestParams.put("app_key", ParamUtils.getAppKey(context));
            requestParams.put("mobile_num", mobileNum);
            String signedParams = ParamUtils.buildSignedParams(requestParams, ParamUtils.getSecret(context));
            // encrypt the signed params with a fresh random key, and send that key RSA-encrypted
            this.responseKey = ParamUtils.generateRandomKey();
            String data = CryptoUtil.encrypt(signedParams, this.responseKey);
            String key = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
            result = new TreeMap();
            result.put("k", key);
            result.put("d", data);
            PayLog.logDebug("OAGetMo9VerifyCodeTask", "https://api.pay.example/credit/getpin.json" + "?k=" + key + "&d=" + data);
          }
        }
      }
    }
    return result;
  }

  @Override
  protected final Object parseContent(JSONObject json)
  {
    if (json != null)
    {
      // A missing error_code (-1) makes the method return null; any other code yields a
      // VerifyCodeResult.
      int errorCode = json.optInt("error_code", -1);
      String errorMsg = json.optString("error", "");
      int interval = json.optInt("interval", 0);
      if (errorCode != -1)
      {
        VerifyCodeResult result = new VerifyCodeResult();
        result.setErrorCode(errorCode);
        result.setErrorMsg(errorMsg);
        switch (errorCode)
        {
        // Only code 0 records the interval, which is 0 when the reply omits it; other codes leave
        // the stored interval untouched.
        case 0:
          VerifyCodeResult.setInterval(this.intervalKey, interval, errorMsg);
          break;
        default:
          break;
        }
        return result;
      }
    }
    return null;
  }

  @Override
  protected final String getUrl()
  {
    return "https://api.pay.example/credit/getpin.json";
  }
}
