/*
 * Forwards every focus change of the name field to the dialog, and records focus index 1 each time
 * the field gains focus.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class NameFocusListener implements View.OnFocusChangeListener {

    private final LoginInputDialog dialog;

    public NameFocusListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LoginInputDialog.onNameFocusChanged(dialog, hasFocus);
        if (hasFocus) {
            LoginInputDialog.setFocusIndex(dialog, 1);
        }
    }
}
