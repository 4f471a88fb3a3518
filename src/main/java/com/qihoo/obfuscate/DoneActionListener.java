package com.qihoo.obfuscate;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * The done key on the form's last field: the soft keyboard goes and the form's owner is told.
 */
public final class DoneActionListener implements TextView.OnEditorActionListener {
    final PayCardDetailInputor inputor;

    public DoneActionListener(PayCardDetailInputor inputor) {
        this.inputor = inputor;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        PayCardDetailInputor.dismissKeyboard(inputor);
        InputCallback callback = PayCardDetailInputor.getCardCallback(inputor);
        if (callback != null) {
            callback.onInputEvent(InputCallback.EVENT_DONE, null);
        }
        return true;
    }
}
