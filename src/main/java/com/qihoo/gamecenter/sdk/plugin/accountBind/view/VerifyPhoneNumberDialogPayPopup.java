/*
 * Uses the landscape row with smaller 13dip text and 36dip rows. The base constructor reads both
 * overrides, so they must return values that need no fields of this class.
 */
package com.qihoo.gamecenter.sdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.obfuscate.BindPhoneFlowHandler;

/**
 * The phone step inside the pay popup: one compact row.
 */
public class VerifyPhoneNumberDialogPayPopup extends VerifyPhoneNumberDialogLandscape {

    public VerifyPhoneNumberDialogPayPopup(Activity activity, String sdkVersion, Intent intent, BindPhoneFlowHandler handler) {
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
