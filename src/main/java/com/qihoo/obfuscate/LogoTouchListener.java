package com.qihoo.obfuscate;

import android.view.MotionEvent;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * Touching the logo closes the account list, as a touch elsewhere on the form does.
 */
public final class LogoTouchListener implements View.OnTouchListener {

    private final LoginInputDialog dialog;

    public LogoTouchListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LoginInputDialog.callUpdateDropDownVisibility(dialog, false);
        }
        return false;
    }
}
