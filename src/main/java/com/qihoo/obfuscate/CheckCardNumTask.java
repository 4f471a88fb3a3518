/*
 * Asks the server which bank card a card number belongs to and turns the reply into a
 * CheckCardNumResult holding a BankCard. buildPostParams requires all three params: user id,
 * access token and card number. It adds optional card and device details, then signs, encrypts and
 * wraps the fields into "k" and "d". parseContent reads the error fields and, on success, fills in
 * the card.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class CheckCardNumTask extends HttpAsyncTask
{

  public CheckCardNumTask(Context context, ResultCallback callback)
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
    // Params are read by position: 0 is the user id, 1 the access token and 2 the card number. Any
    // empty one makes the method return null.
    String userId = getStringArg(0, params);
    if (TextUtils.isEmpty(userId))
    {
      PayLog.logWarn("MMCheckCardNumTask", "CheckCardNum: qihooId is null!");
      result = null;
    }
    else
    {
      String accessToken = getStringArg(1, params);
      if (TextUtils.isEmpty(accessToken))
      {
        PayLog.logWarn("MMCheckCardNumTask", "CheckCardNum: access token is null!");
        result = null;
      }
      else
      {
        String cardNo = getStringArg(2, params);
        if (TextUtils.isEmpty(cardNo))
        {
          PayLog.logWarn("MMCheckCardNumTask", "CheckCardNum: card number is null!");
          result = null;
        }
        else
        {
          TreeMap requestParams = new TreeMap();
          requestParams.put("user_id", userId);
          requestParams.put("app_key", ParamUtils.getAppKey(context));
          requestParams.put("access_token", accessToken);
          // quick_info and risk_control are added only when the helpers return non-empty text, so
          // the signed map holds three to five fields.
          String quickInfo = DeviceInfoUtil.buildQuickParams(context, null, cardNo, null, null, null, null, null, null, null, null, true);
          if (!TextUtils.isEmpty(quickInfo))
            requestParams.put("quick_info", quickInfo);
          String riskControl = DeviceInfoUtil.buildSimpleDeviceInfo(context);
          PayLog.logDebug("MMCheckCardNumTask", "riskControl=" + riskControl);
          if (!TextUtils.isEmpty(riskControl))
            requestParams.put("risk_control", riskControl);
          String signedParams = ParamUtils.buildSignedParams(requestParams, ParamUtils.getSecret(context));
          // encrypt the signed params with a fresh random key, and send that key RSA-encrypted
          this.responseKey = ParamUtils.generateRandomKey();
          String data = CryptoUtil.encrypt(signedParams, this.responseKey);
          String key = RsaEncryptor.getInstance().encryptToUrlSafe(this.responseKey);
          result = new TreeMap();
          result.put("k", key);
          result.put("d", data);
          PayLog.logDebug("MMCheckCardNumTask", "https://api.pay.example/bankpay/query_card_no.json" + "?k=" + key + "&d=" + data);
        }
      }
    }
    return result;
  }

  @Override
  protected final Object parseContent(JSONObject json)
  {
    CheckCardNumResult result;
    if (json != null)
    {
      result = new CheckCardNumResult();
      result.errorCode = json.optInt("error_code", -1);
      result.errorMsg = json.optString("error");
      // optString gives an empty string for an absent key, so an empty "error" falls back to
      // "error_msg".
      if (TextUtils.isEmpty(result.errorMsg))
        result.errorMsg = json.optString("error_msg");
      if (result.isSuccess())
      {
        result.bankCard = new BankCard();
        // The card is filled only when the product of the parsed card type and channel type is
        // zero or positive. For example, codes -1 and 2 give -2, and the result keeps an empty
        // BankCard.
        if (CardTypeCode.parseCardType(json.optString("cardtype")) * ChannelTypeCode.parseChannelType(json.optString("channel_type")) >= 0)
        {
          result.bankCard.setBank(json.optString("bank"));
          result.bankCard.setBankType(json.optString("bank_type"));
          String cardNo = json.optString("card_no");
          result.bankCard.setCardLastNo(json.optString("cardlastno"));
          result.bankCard.setCardNo(cardNo);
          // When "cardlastno" is empty, the last four characters of card_no stand in, e.g.
          // "123456789" gives "6789".
          if ((TextUtils.isEmpty(result.bankCard.getCardLastNo())) && (!TextUtils.isEmpty(cardNo)))
            result.bankCard.setCardLastNo(cardNo.substring(cardNo.length() - 4));
          // An absent max_money becomes Long.MAX_VALUE; absent active and highrisk become 0.
          result.bankCard.setMaxMoney(json.optLong("max_money", Long.MAX_VALUE));
          result.bankCard.setCardType(CardTypeCode.parseCardType(json.optString("cardtype")));
          result.bankCard.setChannelType(ChannelTypeCode.parseChannelType(json.optString("channel_type")));
          result.bankCard.setActive(json.optInt("active"));
          result.bankCard.setHighRisk(json.optInt("highrisk"));
          result.bankCard.setSubBankCode(json.optString("sub_bank_code"));
          PayLog.logDebug("MMCheckCardNumTask", "@CheckCard: " + result.bankCard.toString());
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
    return "https://api.pay.example/bankpay/query_card_no.json";
  }
}
