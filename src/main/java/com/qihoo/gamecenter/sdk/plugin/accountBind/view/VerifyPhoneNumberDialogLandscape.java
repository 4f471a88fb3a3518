/*
 * Lays out the phone step for a wide screen. The tip sits on top, then one row with the phone
 * input (weight 1) and the send button 10dp to its right, then the error line below that row.
 */
package com.qihoo.gamecenter.sdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.qihoo.obfuscate.BindPhoneFlowHandler;

/**
 * The phone step for a wide screen: phone and button side by side.
 */
public class VerifyPhoneNumberDialogLandscape extends VerifyPhoneNumberDialog {

    public VerifyPhoneNumberDialogLandscape(Activity activity, String sdkVersion, Intent intent, BindPhoneFlowHandler handler) {
        super(activity, sdkVersion, intent, handler);
    }

    /**
     * The base constructor calls this, before any constructor body of this class runs. It may use
     * only the fields the base class set before the call: context, tipView, phoneInput, errorView
     * and sendButton.
     */
    @Override
    void arrange(int height) {
        addView(tipView, BindViews.row(LayoutParams.WRAP_CONTENT, 0));
        // A LinearLayout defaults to horizontal, so the input and button sit side by side.
        LinearLayout line = new LinearLayout(context);
        line.addView(phoneInput, new LayoutParams(0, height, 1f));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        buttonParams.leftMargin = BindViews.dp(context, 10);
        line.addView(sendButton, buttonParams);
        addView(line, BindViews.row(LayoutParams.WRAP_CONTENT, BindViews.dp(context, 8)));
        addView(errorView, BindViews.row(LayoutParams.WRAP_CONTENT, BindViews.dp(context, 4)));
    }
}
