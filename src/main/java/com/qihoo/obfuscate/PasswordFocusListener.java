package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * Focus reaching the password field opens the safe keyboard and moves on to the next field, so
 * the field never keeps focus and a later focus opens the keyboard again.
 */
public final class PasswordFocusListener implements View.OnFocusChangeListener {
    final PayCardDetailInputor inputor;
    final int nextFocusDown;

    public PasswordFocusListener(PayCardDetailInputor inputor, int nextFocusDown) {
        this.inputor = inputor;
        this.nextFocusDown = nextFocusDown;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            PayCardDetailInputor.showSafeKeyboard(inputor);
            View next = inputor.findViewById(nextFocusDown);
            if (next != null && next.isShown()) {
                next.requestFocus();
            } else {
                v.clearFocus();
            }
        }
    }
}
