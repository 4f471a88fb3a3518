/*
 * Keeps the name field's clear icon in step with its text after each edit, and hides the input
 * error tip.
 */
package com.qihoo.obfuscate;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * The name's clear icon shows while the focused name field holds text; typing hides the error tip.
 */
public final class NameTextWatcher implements TextWatcher {

    private final LoginInputDialog dialog;

    public NameTextWatcher(LoginInputDialog dialog) {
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
        // The icon needs both text and focus, and GONE frees its space. Every edit hides the error
        // tip, including text set by code.
        boolean show = s.length() > 0 && LoginInputDialog.getInputNameTxt(dialog).hasFocus();
        LoginInputDialog.getClearNameImg(dialog).setVisibility(show ? View.VISIBLE : View.GONE);
        LoginInputDialog.hideInputErrorTip(dialog);
    }
}
