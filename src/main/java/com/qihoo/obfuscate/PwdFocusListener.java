/*
 * Passes the login form's password-field focus changes to the dialog, and on gaining focus records
 * index 2 as the focused field.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class PwdFocusListener implements View.OnFocusChangeListener {

    private final LoginInputDialog dialog;

    public PwdFocusListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LoginInputDialog.onPwdFocusChanged(dialog, hasFocus);
        // Losing focus leaves the recorded index as it was.
        if (hasFocus) {
            LoginInputDialog.setFocusIndex(dialog, 2);
        }
    }
}
