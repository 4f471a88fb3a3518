/*
 * Click handler that empties the login dialog's account name through
 * LoginInputDialog.clearAccountName, whatever view it is attached to.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class ClearNameClickListener implements View.OnClickListener {

    private final LoginInputDialog dialog;

    public ClearNameClickListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoginInputDialog.clearAccountName(dialog);
    }
}
