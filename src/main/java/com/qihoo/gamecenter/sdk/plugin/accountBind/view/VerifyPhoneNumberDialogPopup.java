package com.qihoo.gamecenter.sdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.obfuscate.BindPhoneFlowHandler;

/**
 * The phone step in a small popup: the rows of the full form, smaller.
 */
public class VerifyPhoneNumberDialogPopup extends VerifyPhoneNumberDialog {

    public VerifyPhoneNumberDialogPopup(Activity activity, String sdkVersion, Intent intent, BindPhoneFlowHandler handler) {
        super(activity, sdkVersion, intent, handler);
    }

    @Override
    float textSize() {
        return 13f;
    }

    @Override
    int rowHeight() {
        return 38;
    }
}
