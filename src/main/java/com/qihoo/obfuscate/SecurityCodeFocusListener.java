/*
 * Whenever the watched view gains focus, sets the login dialog's focus index to 3 through
 * LoginInputDialog.setFocusIndex; losing focus changes nothing.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class SecurityCodeFocusListener implements View.OnFocusChangeListener {

    private final LoginInputDialog dialog;

    public SecurityCodeFocusListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            LoginInputDialog.setFocusIndex(dialog, 3);
        }
    }
}
