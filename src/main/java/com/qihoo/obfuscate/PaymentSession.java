package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.modules.Pay;
import com.garvotor.outsdk.pay.component.PayCardDetailInputor;
import com.garvotor.outsdk.pay.view.PayMainPage;

/**
 * The payments of one pay screen: a bank-card order (CreditCardPayTask), its SMS code and
 * password confirmation (BankCardConfirmPayTask), its status (PayStatusTask), and coin orders
 * (OrderSession); every outcome goes to PayResultCallback. resultCode is what the game is told:
 * 0 paid, -2 not known yet, 1 failed, -1 nothing paid yet.
 */
public final class PaymentSession {
    public final Context context;
    final Pay pay;
    final Intent intent;
    public final PayMainPage payPanel;
    public final PayCallback callback;
    public PayResultDialog resultDialog;
    /** The amount in yuan, "3.00". */
    public final String amount;
    public int resultCode = -1;
    public String message;
    /** The bank-card order waiting for its confirmation; null when none. */
    public String orderId;
    /** That order asks for the card's password too. */
    public boolean needCardPwd;

    public PaymentSession(Pay pay, PayMainPage payPanel) {
        this.pay = pay;
        this.context = Pay.getActivity(pay);
        this.intent = Pay.getIntent(pay);
        this.payPanel = payPanel;
        long fen = Long.parseLong(intent.getStringExtra("pay_amount"));
        this.amount = String.format("%d.%02d", fen / 100, fen % 100);
        this.callback = new PayResultCallback(this);
    }

    /** Orders by bank card; params as CreditCardPayTask takes them, phone where the SMS code goes. */
    public void payByCard(String[] params, final String phone) {
        callback.onStart();
        new CreditCardPayTask(context, new ResultCallback() {
            @Override
            public void onResult(int errno, String errMsg, Object result) {
                onOrdered(errno, errMsg, (CardPayResult) result, phone);
            }
        }, intent).execute(params);
    }

    void onOrdered(int errno, String errMsg, CardPayResult r, String phone) {
        if (errno != 0) {
            callback.onPayResult(PayStatus.LOCERROR, "", errMsg);
        } else if (r == null || !r.isSuccess()) {
            callback.onPayResult(PayStatus.ORDER_FAILURE, "", r == null ? null : r.errorMsg);
        } else {
            orderId = r.orderId;
            if (r.needConfirmPay == 0) {
                queryStatus();
                return;
            }
            needCardPwd = r.needCardPwd == 1;
            if (r.hasSendSms == 1) {
                VerifyCodeResult.setInterval(orderId, r.interval, "验证码已发送");
            }
            callback.onRequestDone(true, r);
            payPanel.showSmsBox(r, phone);
        }
    }

    /** Confirms the waiting order with the SMS code (and the card's password when asked). */
    public void confirm(String smsCode, String cardPwd) {
        callback.onStart();
        new BankCardConfirmPayTask(context, intent, new ResultCallback() {
            @Override
            public void onResult(int errno, String errMsg, Object result) {
                ConfirmPayResult r = (ConfirmPayResult) result;
                if (errno != 0) {
                    callback.onPayResult(PayStatus.LOCERROR, "", errMsg);
                } else if (r != null && r.isSuccess()) {
                    queryStatus();
                } else {
                    // a refused code or password is asked for again
                    PayCardDetailInputor.setCachedPassword(payPanel.inputor, null);
                    // error 1: the order is gone or already settled, so no code can confirm it
                    callback.onPayResult(r != null && r.errorCode == 1 ? PayStatus.VERIFY_NO_RETRY : PayStatus.VERIFY_FAILURE,
                            "", r == null ? null : r.errorMsg);
                }
            }
        }).execute(orderId, smsCode, needCardPwd ? cardPwd : "");
    }

    void queryStatus() {
        new PayStatusTask(context, new ResultCallback() {
            @Override
            public void onResult(int errno, String errMsg, Object result) {
                PayStatusResult r = (PayStatusResult) result;
                if (r != null && r.errorCode == 0 && r.statusCode == 0) {
                    // the card may have been bound by this payment
                    CreditCardManager.clear();
                    callback.onPayResult(PayStatus.SUCCESS, "", r.statusText);
                } else {
                    callback.onPayResult(PayStatus.ONGOING, "", r == null ? errMsg : r.statusText);
                }
            }
        }).execute(UserSession.userId, orderId);
    }

    public void payByCoin() {
        new OrderSession(callback, intent, (Activity) context).start();
    }

    /** The coin payment activity's result (request code 2). */
    public void onCoinResult(int code) {
        if (code == Activity.RESULT_OK) {
            callback.onPayResult(PayStatus.SUCCESS, "", null);
        } else if (code == Activity.RESULT_CANCELED) {
            ToastUtil.showToast(context, "已取消Q币支付");
        } else {
            callback.onPayResult(PayStatus.ORDER_FAILURE, "", "Q币支付失败，请稍后重试");
        }
    }

    public void resetPayState() {
        orderId = null;
        needCardPwd = false;
        payPanel.resetPayState();
    }

    public void showResultView() {
        payPanel.hideKeyboard();
        if (resultDialog == null) {
            resultDialog = new PayResultDialog(this);
        }
    }
}
