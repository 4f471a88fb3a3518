package com.qihoo.obfuscate;

import com.garvotor.outsdk.modules.Pay;

/**
 * The bound-card query that opens the pay screen has ended: the page opens either way (a failed
 * query was already told by the task, and the page then offers a new card).
 */
public final class PayUserQueryCallback implements ResultCallback {
    final PayActivityControl control;

    public PayUserQueryCallback(PayActivityControl control) {
        this.control = control;
    }

    @Override
    public void onResult(int errno, String errMsg, Object result) {
        LoadingDialog.INSTANCE.dismiss();
        Pay.startPay(control.pay);
    }
}
