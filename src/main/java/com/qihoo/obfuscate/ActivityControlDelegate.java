package com.qihoo.obfuscate;

import android.os.Bundle;

import com.garvotor.outsdk.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * The host activity's control while the bind-phone layer runs in it: on create it builds the
 * layer's content and starts the bind-state check; it records whether the activity is in the
 * background (stopped) and handles the back key; the rest goes to the activity's own handler.
 */
final class ActivityControlDelegate extends BaseActivityControl {
    final BindPhoneNumberLayer layer;

    ActivityControlDelegate(BindPhoneNumberLayer layer, ActivityControlInterface host) {
        super(host);
        this.layer = layer;
    }

    @Override
    public void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        layer.sdkVersion = layer.intent.getStringExtra("insdk_version");
        // A flow started from the login may ask for a head image at the end (state 6 and 8).
        layer.headshotModifiable = layer.intent.getBooleanExtra("is_from_login", false);
        layer.themeHelper = new ThemeHelper(layer.activity);
        BindPhoneNumberLayer.initContentView(layer);
        BindPhoneNumberLayer.initProgress(layer);
        BindPhoneNumberLayer.initBindDialogs(layer);
        // A bound account has already finished the flow in initBindDialogs.
        if (!layer.activity.isFinishing()) {
            layer.changeUiState(1, -1, null);
        }
    }

    @Override
    public void onResumeControl() {
        layer.stopped = false;
        super.onResumeControl();
    }

    @Override
    public void onPauseControl() {
        layer.stopped = true;
        super.onPauseControl();
    }

    /** Back from the SMS step goes to the phone step; anywhere else it closes the flow. */
    @Override
    public void onBackPressedControl() {
        layer.changeUiState(layer.getUiState() == 4 ? 2 : 8, -1, null);
    }
}
