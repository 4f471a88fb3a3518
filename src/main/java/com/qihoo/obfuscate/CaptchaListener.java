package com.qihoo.obfuscate;

import android.graphics.Bitmap;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * Shows a fetched captcha in the form and keeps its token for the next login; focus goes to the
 * code.
 */
public final class CaptchaListener implements SecurityVerifyListener {

    private final LoginInputDialog dialog;

    public CaptchaListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onVerify(String token, Bitmap image) {
        LoginInputDialog.setVerifyToken(dialog, token);
        LoginInputDialog.getSecurityCodeBitmap(dialog).setImageBitmap(image);
        LoginInputDialog.setFocusIndex(dialog, 3);
    }
}
