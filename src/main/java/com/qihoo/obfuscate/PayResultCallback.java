/*
 * Turns a payment outcome into UI state on the PaymentSession. onStart shows the loading dialog
 * and onPayResult dismisses it. onPayResult then sets resultCode and either resets the pay state
 * or shows the result view with success, timeout or failure text.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

final class PayResultCallback extends PayCallback
{
  final PaymentSession session;

  PayResultCallback(PaymentSession paymentSession)
  {
    this.session = paymentSession;
  }

  @Override
  public final void onStart()
  {
    LoadingDialog.INSTANCE.show(this.session.context, ResourceStrings.getString(StringKeys.pay_on_going));
  }

  @Override
  public final void onPayResult(PayStatus status, String extra, String message)
  {
    LoadingDialog.INSTANCE.dismiss();
    PaymentSession paymentSession = this.session;
        // resultCode mapping: SUCCESS gives 0, ONGOING gives -2, and every other status gives 1.
        if (PayStatus.SUCCESS == status) {
        paymentSession.resultCode = 0;
        } else if (PayStatus.ONGOING == status) {
        paymentSession.resultCode = -2;
        } else {
        paymentSession.resultCode = 1;
        }

        // LOCERROR and VERIFY_NO_RETRY reset the pay state and show no result view.
        // VERIFY_NO_RETRY also notifies the pay panel.
        if (PayStatus.LOCERROR == status) {
        paymentSession.resetPayState();
        } else if (PayStatus.VERIFY_NO_RETRY == status) {
            paymentSession.resetPayState();
            paymentSession.payPanel.onVerifyNoRetry();
        } else if ((PayStatus.SUCCESS == status) || (PayStatus.ONGOING == status)) {
        // i is 2 only when alternate results are enabled and their text is empty, otherwise 0. It
        // is passed only on success, while the timeout branch always passes 1.
        int i = UserSession.altResultEnabled && TextUtils.isEmpty(UserSession.altResultText) ? 2 : 0;
            paymentSession.showResultView();
            if (PayStatus.SUCCESS == status) {
            paymentSession.resultDialog.markSuccess();
            paymentSession.resultDialog.showResult(i, "支付成功", "成功支付 " + paymentSession.amount + " 元。");
            paymentSession.resultDialog.scheduleClose();
            } else {
            paymentSession.resultDialog.showResult(1, "支付结果查询超时", "稍后请到游戏中查询到账情况，若未到账请联系客服：help@service.example。");
            }
        SecurityStatManager.getInstance(paymentSession.context).addStatParam("38", "3");
        } else {
            paymentSession.showResultView();
        // An empty failure message is replaced with a generic retry text.
        String msg = message;
        if (TextUtils.isEmpty(msg))
                msg = "支付失败，请重试！";
            paymentSession.resultDialog.showResult(1, "支付失败", msg);
        }
  }
}
