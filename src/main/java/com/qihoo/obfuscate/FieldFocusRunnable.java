/*
 * Moves focus into a card form field and puts the cursor after its last character, packaged as a
 * Runnable so it can run later.
 */
package com.qihoo.obfuscate;

import android.widget.EditText;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * Gives a form field focus, the cursor at its end.
 */
public final class FieldFocusRunnable implements Runnable {
    final PayCardDetailInputor inputor;
    final EditText field;

    public FieldFocusRunnable(PayCardDetailInputor inputor, EditText field) {
        this.inputor = inputor;
        this.field = field;
    }

    @Override
    public void run() {
        // isShown is false when the field or any ancestor is not visible, and then nothing is
        // changed.
        if (field.isShown()) {
            field.requestFocus();
            field.setSelection(field.length());
        }
    }
}
