/*
 * Turns the soft keyboard's Done action on a login field into a login attempt through
 * DialogClickListener.loginFromForm.
 */
package com.qihoo.obfuscate;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * The keyboard's Done on the last field logs in.
 */
public final class EditorActionListenerImpl implements TextView.OnEditorActionListener {

    private final LoginInputDialog dialog;

    public EditorActionListenerImpl(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the field's default handling still runs, while returning
        // true consumes Done.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        DialogClickListener.loginFromForm(dialog);
        return true;
    }
}
