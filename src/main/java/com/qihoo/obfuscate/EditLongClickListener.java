package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * Card fields take no long press: no selection menu, so card data is neither copied nor pasted.
 */
public final class EditLongClickListener implements View.OnLongClickListener {
    final PayCardDetailInputor inputor;

    public EditLongClickListener(PayCardDetailInputor inputor) {
        this.inputor = inputor;
    }

    @Override
    public boolean onLongClick(View v) {
        // consumed: the system's selection menu does not open
        return true;
    }
}
