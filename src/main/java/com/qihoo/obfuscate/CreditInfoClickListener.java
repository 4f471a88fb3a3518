package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;

/**
 * A tap on the current entry opens the list of the others.
 */
public final class CreditInfoClickListener implements View.OnClickListener {
    final PayPopupCreditInfo owner;

    public CreditInfoClickListener(PayPopupCreditInfo owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PayPopupCreditInfo.showPopup(owner);
    }
}
