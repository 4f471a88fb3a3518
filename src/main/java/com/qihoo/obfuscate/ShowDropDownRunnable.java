package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * Puts a newly set account list into the form's list, once the form's views exist.
 */
public final class ShowDropDownRunnable implements Runnable {

    private final LoginInputDialog dialog;

    public ShowDropDownRunnable(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (LoginInputDialog.getAdapter(dialog) != null) {
            DeleteAccountRunnable.showAccounts(dialog);
        }
    }
}
