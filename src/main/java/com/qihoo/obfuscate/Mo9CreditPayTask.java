/*
 * Submits a credit payment with its PIN and parses the reply into a Mo9PayResult holding the error
 * code, message and order id. buildPostParams needs five positional params: user id, access token,
 * order id, inner trade code and pin. If any is empty it logs which one and returns null.
 * Otherwise it signs, encrypts and wraps the fields into "k" and "d".
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class Mo9CreditPayTask extends HttpAsyncTask
{

  public Mo9CreditPayTask(Context context, ResultCallback callback)
  {
    super(context, callback, true);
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
    // The checks run in param order, so only the first empty value is reported.
    String userId = getStringArg(0, params);
    if (TextUtils.isEmpty(userId))
    {
      PayLog.logWarn("OAMo9CreditPayTask", "Mo9PayTask: qihooId is null!");
      result = null;
    }
    else
    {
      String accessToken = getStringArg(1, params);
      if (TextUtils.isEmpty(accessToken))
      {
        PayLog.logWarn("OAMo9CreditPayTask", "Mo9PayTask: access token is null!");
        result = null;
      }
      else
      {
        String orderId = getStringArg(2, params);
        if (TextUtils.isEmpty(orderId))
        {
          PayLog.logWarn("OAMo9CreditPayTask", "Mo9PayTask: order id is null!");
          result = null;
        }
        else
        {
          String innerTradeCode = getStringArg(3, params);
          if (TextUtils.isEmpty(innerTradeCode))
          {
            PayLog.logWarn("OAMo9CreditPayTask", "Mo9PayTask: inner trade code is null!");
            result = null;
          }
          else
          {
            String pin = getStringArg(4, params);
            if (TextUtils.isEmpty(pin))
            {
              PayLog.logWarn("OAMo9CreditPayTask", "Mo9PayTask: pin code is null!");
              result = null;
            }
            else
            {
              // TreeMap keeps keys in ascending order, so the map iterates the same way whatever
              // the insertion order.
              TreeMap requestParams = new TreeMap();
              requestParams.put("user_id", userId);
              requestParams.put("app_key", ParamUtils.getAppKey(context));
              requestParams.put("access_token", accessToken);
              requestParams.put("order_id", orderId);
              requestParams.put("inner_trade_code", innerTradeCode);
              requestParams.put("pin", pin);
              // encrypt the signed params with a fresh random key, and send that key RSA-encrypted
              this.responseKey = ParamUtils.generateRandomKey();
              String signedParams = ParamUtils.buildSignedParams(requestParams, ParamUtils.getSecret(context));
              String data = CryptoUtil.encrypt(signedParams, this.responseKey);
              String key = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
              result = new TreeMap();
              result.put("k", key);
              result.put("d", data);
              PayLog.logDebug("OAMo9CreditPayTask", "https://api.pay.example/credit/checkpin.json" + "?k=" + key + "&d=" + data);
            }
          }
        }
      }
    }
    return result;
  }

  @Override
  protected final Object parseContent(JSONObject json)
  {
    Mo9PayResult result;
    if (json != null)
    {
      result = new Mo9PayResult();
      // error_code becomes -1 when absent, and error and order_id become empty strings.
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
    return "https://api.pay.example/credit/checkpin.json";
  }
}
