package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * After an account was deleted: empties the fields if they showed it, and shows the remaining
 * accounts (the list closes when none is left).
 */
public final class DeleteAccountRunnable implements Runnable {

    private final LoginInputDialog dialog;
    private final String name;

    public DeleteAccountRunnable(LoginInputDialog dialog, String name) {
        this.dialog = dialog;
        this.name = name;
    }

    @Override
    public void run() {
        if (name.equals(dialog.getAccountName())) {
            LoginInputDialog.callFillInputFields(dialog, "", "");
        }
        showAccounts(dialog);
    }

    static void showAccounts(LoginInputDialog dialog) {
        AccountHistory history = LoginInputDialog.getAccountHistory(dialog);
        AccountRecord latest = history.getLatest();
        AccountListAdapter adapter = LoginInputDialog.getAdapter(dialog);
        adapter.setData(history.namesNewestFirst(), latest == null ? null : latest.userName);
        LoginInputDialog.callSetDropDownHeight(dialog, LoginInputDialog.getDialogContext(dialog), adapter.getCount());
        LoginInputDialog.callUpdateDropDownVisibility(dialog, LoginInputDialog.isDropDownLayoutShow(dialog));
    }
}
