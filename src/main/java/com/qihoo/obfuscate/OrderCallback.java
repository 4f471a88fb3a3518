/*
 * Handles the server reply to an order request. It first tells the session that the request
 * finished. When the reply carries a token and seckey, it launches QcoinActivity with a cloned
 * copy of the session intent. Every other outcome is reported through the session callback as
 * ORDER_FAILURE, or as LOCERROR when the request itself failed.
 */
package com.qihoo.obfuscate;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.CommonConstants;
import com.zentero.qcoinpay.QcoinActivity;

import org.json.JSONObject;

public final class OrderCallback extends CancelableCallback
{
  final OrderSession session;

  public OrderCallback(OrderSession orderSession)
  {
    this.session = orderSession;
  }

  @Override
  public final void onResult(int status, String message, JSONObject response)
  {
    PayLog.logDebug("CoinPay", "\nOrder Info: \n" + response);
    // onRequestDone runs before any branch, so it is reported on every outcome.
    this.session.callback.onRequestDone(true, null);
    if ((status == 0) && (response != null))
    {
      int errorCode = response.optInt("error_code", -1);
      if (errorCode == 0)
      {
        JSONObject record = response.optJSONObject("record");
        if (record != null)
        {
          String token = record.optString("token");
          String secKey = record.optString("seckey");
          if ((!TextUtils.isEmpty(token)) && (!TextUtils.isEmpty(secKey)))
          {
            OrderSession orderSession = this.session;
            // The intent is cloned so the extras added below do not change the session's own
            // intent.
            Intent processIntent = (Intent) orderSession.intent.clone();
                    processIntent.setClass(orderSession.activity, QcoinActivity.class);
                    processIntent.putExtra("basefolder_load", CommonConstants.getProInternalStorageBase(orderSession.activity) + "222");
                    processIntent.putExtra("token", token);
                    processIntent.putExtra("seckey", secKey);
            orderSession.activity.startActivityForResult(processIntent, 2);
            return;
          }
        }
        // Reached when error_code is 0 but the record, token or seckey is missing or empty.
        this.session.callback.onPayResult(PayStatus.ORDER_FAILURE, "", ResourceStrings.getString(StringKeys.order_num_achieve_fail));
        return;
      }
      // Code 4010201 maps to a fixed session-expired message. Any other non-zero code passes along
      // the reply's "error" field.
      if (errorCode == 4010201)
        this.session.callback.onPayResult(PayStatus.ORDER_FAILURE, "", "帐号会话已过期，请重新登录");
      else
        this.session.callback.onPayResult(PayStatus.ORDER_FAILURE, "", response.optString("error"));
    }
    else
    {
            // A non-zero status or a null response is reported as LOCERROR, with the message
            // supplied by the caller.
            this.session.callback.onPayResult(PayStatus.LOCERROR, "", message);
    }
  }
}
