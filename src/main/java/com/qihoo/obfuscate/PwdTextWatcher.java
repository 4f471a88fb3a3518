package com.qihoo.obfuscate;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * Any change marks the password as edited (so it is sent); its clear icon shows while the focused
 * field holds text.
 */
public final class PwdTextWatcher implements TextWatcher {

    private final LoginInputDialog dialog;

    public PwdTextWatcher(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        LoginInputDialog.markPasswordEdited(dialog);
        LoginInputDialog.setClearPwdClicked(dialog, false);
        boolean show = s.length() > 0 && LoginInputDialog.getInputPwsTxt(dialog).hasFocus();
        LoginInputDialog.getClearPwdImg(dialog).setVisibility(show ? View.VISIBLE : View.GONE);
        LoginInputDialog.hideInputErrorTip(dialog);
    }
}
