/*
 * Links the password keyboard to the card form: a finished password is cached in the inputor and
 * then reported, and a cancel reports null, both as EVENT_PASSWORD to the form's keyboard
 * callback.
 */
package com.qihoo.obfuscate;

import cn.pp.pwdkeyboard.PPKeyboard;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * Takes what the password keyboard yields and tells the form's keyboard callback.
 */
public final class PwdKeyboardHandler implements PPKeyboard.OnPwdKeyboardListener {
    final PayCardDetailInputor inputor;

    public PwdKeyboardHandler(PayCardDetailInputor inputor) {
        this.inputor = inputor;
    }

    @Override
    public void onPwdComplete(String password) {
        // Cached before the callback runs, so the form already holds the password when it is told.
        PayCardDetailInputor.setCachedPassword(inputor, password);
        tell(password);
    }

    @Override
    public void onPwdCancel() {
        tell(null);
    }

    private void tell(String password) {
        InputCallback callback = PayCardDetailInputor.getKeyboardCallback(inputor);
        // With no callback set, the event is dropped, but a cached password stays.
        if (callback != null) {
            callback.onInputEvent(InputCallback.EVENT_PASSWORD, password);
        }
    }
}
