/*
 * Builds the encrypted POST body for confirming a card payment and parses the reply into a
 * ConfirmPayResult. The user id and access token come from the Intent given at construction. The
 * order id, SMS code and card password come from params. The fields are signed with the app
 * secret, and the signed string is encrypted with a random key held in responseKey. Only the
 * RSA-wrapped key "k" and the ciphertext "d" are sent.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class BankCardConfirmPayTask extends HttpAsyncTask
{
  private Intent intent;

  public BankCardConfirmPayTask(Context context, Intent intent, ResultCallback callback)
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
    // Returns null without building a request when the intent is null or either extra is empty.
    // The intent check comes first, so a null intent returns null before params are validated.
    TreeMap result;
    if (this.intent == null)
    {
      PayLog.logWarn("MMBankCardConfirmPayTask", "Intent is null!");
      result = null;
    }
    else
    {
      // Fewer than three params throws instead of returning null.
      if ((params == null) || (params.length < 3))
        throw new IllegalArgumentException("@ConfirmPayTask: params is null or length illegal!");
      String userId = this.intent.getStringExtra("qihoo_user_id");
      if (TextUtils.isEmpty(userId))
      {
        PayLog.logWarn("MMBankCardConfirmPayTask", "Qid is null!");
        result = null;
      }
      else
      {
        String accessToken = this.intent.getStringExtra("access_token");
        if (TextUtils.isEmpty(accessToken))
        {
          PayLog.logWarn("MMBankCardConfirmPayTask", "Access token is null!");
          result = null;
        }
        else
        {
          String orderId = getStringArg(0, params);
          // An empty order id only logs a warning; the request is still built with that value.
          if (TextUtils.isEmpty(orderId))
            PayLog.logWarn("MMBankCardConfirmPayTask", "Order Id is null!");
          String smsCode = getStringArg(1, params);
          String cardPassword = getStringArg(2, params);
          TreeMap requestParams = new TreeMap();
          requestParams.put("user_id", userId);
          requestParams.put("access_token", accessToken);
          requestParams.put("order_id", orderId);
          requestParams.put("app_key", ParamUtils.getAppKey(context));
          // The SMS code and card password are optional, and empty ones are left out of the signed
          // map rather than sent blank.
          if (!TextUtils.isEmpty(smsCode))
            requestParams.put("smscode", smsCode);
          if (!TextUtils.isEmpty(cardPassword))
            requestParams.put("cardpwd", cardPassword);
          String signedParams = ParamUtils.buildSignedParams(requestParams, ParamUtils.getSecret(context));
          // encrypt the signed params with a fresh random key, and send that key RSA-encrypted
          this.responseKey = ParamUtils.generateRandomKey();
          String data = CryptoUtil.encrypt(signedParams, this.responseKey);
          String key = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
          result = new TreeMap();
          result.put("k", key);
          result.put("d", data);
          PayLog.logDebug("MMBankCardConfirmPayTask", "https://api.pay.example/bankpay/confirmpay.json" + "?k=" + key + "&d=" + data);
        }
      }
    }
    return result;
  }

  @Override
  protected final Object parseContent(JSONObject json)
  {
    ConfirmPayResult result;
    if (json != null)
    {
      result = new ConfirmPayResult();
      // error_code is -1 when the reply lacks it, and the two strings are empty when absent.
      result.errorCode = json.optInt("error_code", -1);
      result.errorMsg = json.optString("error");
      result.orderId = json.optString("order_id");
    }
    else
    {
      result = null;
    }
    return result;
  }

  @Override
  protected final String getUrl()
  {
    return "https://api.pay.example/bankpay/confirmpay.json";
  }
}
