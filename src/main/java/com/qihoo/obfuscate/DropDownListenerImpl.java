package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * Deleting a row forgets the account, in the host's saved names too.
 */
public final class DropDownListenerImpl implements DropDownListener {

    private final LoginInputDialog dialog;

    public DropDownListenerImpl(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDelete(String name) {
        LoginInputDialog.deleteAccount(dialog, true, name);
    }
}
