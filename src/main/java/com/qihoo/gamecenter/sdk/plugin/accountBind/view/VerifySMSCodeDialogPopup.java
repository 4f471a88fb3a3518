package com.qihoo.gamecenter.sdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.obfuscate.BindPhoneFlowHandler;

/**
 * The SMS step inside the pay popup: the rows of the full form, smaller.
 */
public class VerifySMSCodeDialogPopup extends VerifySMSCodeDialog {

    public VerifySMSCodeDialogPopup(Activity activity, String sdkVersion, Intent intent, BindPhoneFlowHandler handler) {
        super(activity, sdkVersion, intent, handler);
    }

    @Override
    float textSize() {
        return 13f;
    }

    @Override
    int rowHeight() {
        return 36;
    }
}
