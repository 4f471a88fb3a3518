/*
 * Queries the user's limit values and parses them into a QueryRiskLimitResult. buildPostParams
 * needs the user id and access token as params 0 and 1, and signs them together with the app key.
 * It sends only the RSA-wrapped key "k" and the encrypted data "d". parseContent reads the error
 * fields and, on success, the pin amount and the list of valid amounts.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QueryRiskLimitTask extends HttpAsyncTask
{

  public QueryRiskLimitTask(Context context, ResultCallback callback)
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
    String userId = getStringArg(0, params);
    if (TextUtils.isEmpty(userId))
    {
      PayLog.logWarn("MMQueryRiskLimitTask", "QueryRiskLimit: qihooId is null!");
      result = null;
    }
    else
    {
      String accessToken = getStringArg(1, params);
      if (TextUtils.isEmpty(accessToken))
      {
        PayLog.logWarn("MMQueryRiskLimitTask", "QueryRiskLimit: access token is null!");
        result = null;
      }
      else
      {
        TreeMap requestParams = new TreeMap();
        requestParams.put("user_id", userId);
        requestParams.put("app_key", ParamUtils.getAppKey(context));
        requestParams.put("access_token", accessToken);
        String signedParams = ParamUtils.buildSignedParams(requestParams, ParamUtils.getSecret(context));
        // encrypt the signed params with a fresh random key, and send that key RSA-encrypted
        this.responseKey = ParamUtils.generateRandomKey();
        String data = CryptoUtil.encrypt(signedParams, this.responseKey);
        String key = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
        result = new TreeMap();
        result.put("k", key);
        result.put("d", data);
        PayLog.logDebug("MMQueryRiskLimitTask", "https://api.pay.example/bankpay/query_limit.json" + "?k=" + key + "&d=" + data);
      }
    }
    return result;
  }

  @Override
  protected final Object parseContent(JSONObject json)
  {
    QueryRiskLimitResult result;
    if (json != null)
    {
      result = new QueryRiskLimitResult();
      result.errorCode = json.optInt("error_code", -1);
      result.errorMsg = json.optString("error");
      // optString gives an empty string for an absent key, so an empty "error" falls back to
      // "error_msg".
      if (TextUtils.isEmpty(result.errorMsg))
        result.errorMsg = json.optString("error_msg");
      if (result.isSuccess())
      {
        // pin_amount is 20000 when the reply lacks it.
        result.pinAmount = json.optLong("pin_amount", 20000L);
        JSONArray amounts = json.optJSONArray("valid_amounts");
        // When valid_amounts is absent, validAmounts keeps whatever the result object had. Entries
        // that are neither numbers nor numeric strings become -1, e.g. [100, "x", 500] gives {100,
        // -1, 500}.
        if (amounts != null)
        {
          int length = amounts.length();
          result.validAmounts = new long[length];
          for (int i = 0; i < length; i++)
            result.validAmounts[i] = amounts.optLong(i, -1L);
        }
      }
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
    return "https://api.pay.example/bankpay/query_limit.json";
  }
}
