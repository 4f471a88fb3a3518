/*
 * Queries the user's credit and balance account with an encrypted POST and turns the JSON reply
 * into a BalanceQueryResponse. buildPostParams builds a key-sorted, signed query from the app key,
 * user id, access token, timestamp and an optional detail flag. It encrypts that query with a
 * fresh key kept in the inherited responseKey field, then posts the RSA-encrypted key as "k" and
 * the ciphertext as "d". parseContent reads the reply, and privateDetail decides both whether
 * "detail=priv" is sent and whether five extra fields are parsed.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class CreditLevelTask extends HttpAsyncTask
{
  /**
   * The only constructor sets this to true, so the detail request parameter and the extra parsed
   * fields are always on for this task.
   */
  private boolean privateDetail = false;

  public CreditLevelTask(Context context, ResultCallback resultCallback)
  {
    super(context, resultCallback, true);
      privateDetail = true;
  }

  @Override
  protected final Object parseContent(JSONObject json)
  {
    BalanceQueryResponse response = null;
    // A null json yields null. Any non-null json yields a response that always carries errorCode
    // and errorMsg, with a missing error_code read as -1.
    if (json != null)
    {
      response = new BalanceQueryResponse();
      int errorCode = json.optInt("error_code", -1);
      String errorMsg = json.optString("error_msg");
      // Data fields are filled only for error code 0. For any other code they keep their defaults
      // and only the code and message are meaningful.
      if (errorCode == 0)
      {
        response.mobile = json.optString("mobile");
        response.creditLevel = json.optInt("credit_level");
        response.creditLimit = json.optString("credit_limit");
        response.creditBalance = json.optString("credit_balance");
        response.acctBalance = json.optString("acct_balance");
        response.repaymentDate = json.optString("repayment_date");
        response.repaymentDays = json.optInt("repayment_days");
        response.balance = json.optString("balance");
        response.giftBalance = json.optString("gift_balance");
        response.adHost = json.optString("ad_host");
        response.homeLabelUrl = json.optString("home_label_url");
        if (privateDetail)
        {
          response.repaymentUrl = json.optString("repayment_url");
          response.creditMinLimit = json.optInt("credit_min_limit");
          response.creditMaxLimit = json.optInt("credit_max_limit");
          response.creditMinLevel = json.optInt("credit_min_level");
          response.creditMaxLevel = json.optInt("credit_max_level");
        }
      }
      response.errorCode = errorCode;
      response.errorMsg = errorMsg;
    }
    return response;
  }

  @Override
  protected final String getUrl()
  {
        return "http://msdk.example/credit/acc_query.json";
  }

  @Override
  protected final String buildGetUrl(Context context, String... args)
  {
      return null;
  }

  @Override
  protected final Map buildPostParams(Context context, String... args)
  {
    // args[0] is the user id and args[1] the access token. If either is empty, the method logs and
    // returns null instead of a parameter map.
    String qihooId = getStringArg(0, args);
      if (TextUtils.isEmpty(qihooId)) {
    PayLog.logWarn("GetUserCreditLevelTask", "GetBindCards: qihooId is null!");
      return null;
    }
    String accessToken = getStringArg(1, args);
      if (TextUtils.isEmpty(accessToken)) {
          PayLog.logWarn("GetUserCreditLevelTask", "GetBindCards: access token is null!");
          return null;
      }

    // A TreeMap iterates in key order, so the query string handed to buildSignedQuery always lists
    // its keys alphabetically.
    TreeMap queryParams = new TreeMap();
    queryParams.put("app_key", ParamUtils.getAppKey(context));
    queryParams.put("user_id", qihooId);
    queryParams.put("access_token", accessToken);
    queryParams.put("t", String.valueOf(System.currentTimeMillis()));
      if (privateDetail)
      queryParams.put("detail", "priv");
    String signedQuery = ParamUtils.buildSignedQuery(queryParams, ParamUtils.getAppSecret(context));
        // A new key is generated on every call and kept in responseKey. This call must come before
        // the encrypt and RSA steps that use it.
        this.responseKey = ParamUtils.generateKey();
        String data = CryptoUtil.encrypt(signedQuery, this.responseKey);
        String key = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
        TreeMap postParams = new TreeMap();
        postParams.put("k", key);
        postParams.put("d", data);
        PayLog.logDebug("GetUserCreditLevelTask", "http://msdk.example/credit/acc_query.json?k=" + key + "&d=" + data);
        return postParams;
  }
}
