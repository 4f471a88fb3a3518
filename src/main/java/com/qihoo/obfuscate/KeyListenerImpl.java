package com.qihoo.obfuscate;

import android.view.KeyEvent;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * Enter in the name field moves to the password; in the password or code field it logs in.
 */
public final class KeyListenerImpl implements View.OnKeyListener {

    private final LoginInputDialog dialog;

    public KeyListenerImpl(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (v == LoginInputDialog.getInputNameTxt(dialog)) {
                LoginInputDialog.getInputPwsTxt(dialog).requestFocus();
            } else {
                DialogClickListener.loginFromForm(dialog);
            }
        }
        return true;
    }
}
