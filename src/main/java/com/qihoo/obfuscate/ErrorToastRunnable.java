/*
 * Shows a toast with a fixed text in the login dialog's context, wrapped as a Runnable so it can
 * run from a posted task.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class ErrorToastRunnable implements Runnable {

    private final LoginInputDialog dialog;
    private final String text;

    public ErrorToastRunnable(LoginInputDialog dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public void run() {
        ToastUtil.showToast(LoginInputDialog.getDialogContext(dialog), text);
    }
}
