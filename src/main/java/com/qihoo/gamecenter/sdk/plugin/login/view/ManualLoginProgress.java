/*
 * Wraps the shared LoadingDialog for one activity and remembers the Dialog it returned. isShowing
 * reflects that dialog, and dismiss acts only while it is still showing.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.app.Dialog;

import com.qihoo.obfuscate.LoadingDialog;

/**
 * The progress shown while a login or registration the user started runs.
 */
public class ManualLoginProgress {

    private final Activity activity;
    private Dialog dialog;

    public ManualLoginProgress(Activity activity) {
        this.activity = activity;
    }

    public void show(String message) {
        dialog = LoadingDialog.INSTANCE.show(activity, message);
    }

    public void dismiss() {
        if (isShowing()) {
            LoadingDialog.INSTANCE.dismiss(false);
        }
        // Cleared either way, so isShowing stays false until show runs again.
        dialog = null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
