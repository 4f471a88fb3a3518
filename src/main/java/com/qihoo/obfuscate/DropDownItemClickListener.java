package com.qihoo.obfuscate;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * Picking an account fills its name (its saved password is used unless one is typed) and closes
 * the list.
 */
public final class DropDownItemClickListener implements AdapterView.OnItemClickListener {

    private final LoginInputDialog dialog;

    public DropDownItemClickListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LoginInputDialog.callFillInputFields(dialog, (String) parent.getItemAtPosition(position), "");
        LoginInputDialog.callUpdateDropDownVisibility(dialog, false);
        LoginInputDialog.getInputPwsTxt(dialog).requestFocus();
    }
}
