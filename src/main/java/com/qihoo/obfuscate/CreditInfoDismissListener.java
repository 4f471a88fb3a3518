/*
 * Popup dismiss listener that sets the owner's icon view back to a fixed image through the owner's
 * resource helper.
 */
package com.qihoo.obfuscate;

import android.widget.PopupWindow;

import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;

/**
 * The list closed: the arrow points down again.
 */
public final class CreditInfoDismissListener implements PopupWindow.OnDismissListener {
    final PayPopupCreditInfo owner;

    public CreditInfoDismissListener(PayPopupCreditInfo owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // The same drawable id is set on every dismiss.
        PayPopupCreditInfo.getResourceHelper(owner).setImage(PayPopupCreditInfo.getIconView(owner), 67108865);
    }
}
