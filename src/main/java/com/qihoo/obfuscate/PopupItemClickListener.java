package com.qihoo.obfuscate;

import android.view.View;
import android.widget.AdapterView;

import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;

/**
 * A row of the list was picked: the list closes and its owner takes the entry.
 */
public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final PayPopupListView popup;
    final PayPopupCreditInfo owner;

    public PopupItemClickListener(PayPopupListView popup, PayPopupCreditInfo owner) {
        this.popup = popup;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.popupWindow.dismiss();
        owner.onItemClick(parent, view, position, id);
    }
}
