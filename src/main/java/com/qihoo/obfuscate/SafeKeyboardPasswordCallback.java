package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;
import com.yeepay.safekeyboard.SafekeyboardDialog;

/**
 * Takes the password the safe keyboard yields: kept by the form, shown masked in its field.
 */
public final class SafeKeyboardPasswordCallback implements SafekeyboardDialog.OnPasswordCallback {
    final PayCardDetailInputor inputor;

    public SafeKeyboardPasswordCallback(PayCardDetailInputor inputor) {
        this.inputor = inputor;
    }

    @Override
    public void onPassword(String password) {
        PayCardDetailInputor.setCachedPassword(inputor, password);
        inputor.setValue(PayCardDetailInputor.FAKE_PWD_ID, password == null ? "" : password.replaceAll(".", "*"));
        PayCardDetailInputor.dismissKeyboard(inputor);
    }
}
