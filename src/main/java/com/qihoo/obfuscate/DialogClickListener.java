package com.qihoo.obfuscate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * The login form's clicks: the account list button, the password's clear icon, the captcha, the
 * register, login and forgot-password buttons, and the form itself (closes the list).
 */
public final class DialogClickListener implements View.OnClickListener {

    /** The passport's page for resetting a password. */
    static final String FIND_PASSWORD_URL = "https://passport.example/findpwd";

    private final LoginInputDialog dialog;

    public DialogClickListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == LoginInputDialog.getDropDownButton(dialog)) {
            LoginInputDialog.callUpdateDropDownVisibility(dialog, !LoginInputDialog.isDropDownLayoutShow(dialog));
        } else if (v == LoginInputDialog.getClearPwdImg(dialog)) {
            LoginInputDialog.getInputPwsTxt(dialog).setText("");
            LoginInputDialog.setClearPwdClicked(dialog, true);
        } else if (v == LoginInputDialog.getSecurityCodeBitmapLayout(dialog)
                || v.getId() == ViewId.SECURITY_CODE_LAYOUT_ID.ordinal()) {
            LoginInputDialog.callShowSecurityVerify(dialog);
        } else if (v == LoginInputDialog.getRegisterButton(dialog)) {
            dialog.startRegister();
        } else if (v == LoginInputDialog.getLoginButton(dialog)) {
            loginFromForm(dialog);
        } else if (v == LoginInputDialog.getForgetPwsTipText(dialog)) {
            try {
                LoginInputDialog.getActivity(dialog).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FIND_PASSWORD_URL)));
            } catch (ActivityNotFoundException e) {
                Logger.debug("DialogClickListener", "no browser for " + FIND_PASSWORD_URL);
            }
        } else {
            LoginInputDialog.callUpdateDropDownVisibility(dialog, false);
        }
    }

    /**
     * A name with characters the passport refuses shows the error tip; a shown but empty code row
     * asks for the code; otherwise the login starts (an empty name does nothing).
     */
    static void loginFromForm(LoginInputDialog dialog) {
        if (LoginInputDialog.containsIllegalChar(dialog.getAccountName())) {
            LoginInputDialog.getInputErrorTip(dialog).setVisibility(View.VISIBLE);
        } else if (LoginInputDialog.isSecurityCodeVisible(dialog)
                && TextUtils.isEmpty(LoginInputDialog.callGetSecurityCode(dialog))) {
            LoginInputDialog.callShowErrorMessage(dialog, StringId.pay_security_code_hint_tip);
        } else {
            LoginInputDialog.loginByButton(dialog);
        }
    }
}
