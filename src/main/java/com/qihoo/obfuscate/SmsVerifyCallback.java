/*
 * Updates the SMS verify box according to the result of a send-code request. Network errors and a
 * missing result show a failure tip and keep resend enabled. Codes 0 and 20 show the server
 * message and forward the result to the box's callback with code 65297. Any other code shows a
 * failure tip.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import com.garvotor.outsdk.pay.component.PaySMSVerifyBox;

public final class SmsVerifyCallback implements ResultCallback
{
  final PaySMSVerifyBox box;

  public SmsVerifyCallback(PaySMSVerifyBox verifyBox)
  {
    this.box = verifyBox;
  }

  @Override
  public final void onResult(int status, String message, Object data)
  {
    // data is cast before status is checked, so it must be a VerifyCodeResult or null.
    VerifyCodeResult result = (VerifyCodeResult)data;
    boolean resendEnabled = true;
    if (status != 0)
    {
      this.box.setVerifyTips("网络不通，请稍后重试", -41654);
      this.box.setResendEnabled(resendEnabled);
    }
    else
    {
      if (result == null)
      {
        this.box.setVerifyTips("校验码发送失败，请稍后重试", -41654);
        this.box.setResendEnabled(resendEnabled);
        return;
      }
      int code = result.getErrorCode();
      String msg = result.getErrorMsg();
      PayLog.toast(this.box.context, "SMSVerify Response:{\"errcode\":" + code + ",\"errmsg:\":" + msg + "}");
      if (code == 0)
      {
        // Success shows the server message and lets the box react to the sent code before the
        // result is forwarded.
        this.box.setVerifyTips(msg);
        PaySMSVerifyBox.onCodeSent(this.box);
        if (PaySMSVerifyBox.getCallback(this.box) != null)
        {
          PaySMSVerifyBox.getCallback(this.box).onResult(65297, null, result);
        }
        return;
      }
      if (code == 20)
      {
        this.box.setVerifyTips(msg);
        // Code 20 disables resend but still forwards the result, as success does.
        this.box.setResendEnabled(false);
        if (PaySMSVerifyBox.getCallback(this.box) != null)
        {
          PaySMSVerifyBox.getCallback(this.box).onResult(65297, null, result);
        }
        return;
      }
      // An empty server message falls back to the generic send-failure text.
      String tips = TextUtils.isEmpty(msg) ? "校验码发送失败，请稍后重试" : msg;
      this.box.setVerifyTips(tips, -41654);
      // code 23 means no further resend is allowed
      resendEnabled = code != 23;
      this.box.setResendEnabled(resendEnabled);
    }
  }
}
