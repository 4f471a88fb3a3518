package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * A tap on the password field opens the safe keyboard.
 */
public final class PasswordClickListener implements View.OnClickListener {
    final PayCardDetailInputor inputor;

    public PasswordClickListener(PayCardDetailInputor inputor) {
        this.inputor = inputor;
    }

    @Override
    public void onClick(View v) {
        PayCardDetailInputor.showSafeKeyboard(inputor);
    }
}
