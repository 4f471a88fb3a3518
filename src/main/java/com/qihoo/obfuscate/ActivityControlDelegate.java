package com.qihoo.obfuscate;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * The host activity's control while the bind-phone layer runs in it: on create it builds the
 * layer's content and starts the bind-state check; it records whether the activity is in the
 * background (stopped) and handles the back key; the rest goes to the activity's own handler.
 */
final class ActivityControlDelegate implements ActivityControlInterface {
    final BindPhoneNumberLayer layer;
    final ActivityControlInterface host;

    ActivityControlDelegate(BindPhoneNumberLayer layer, ActivityControlInterface host) {
        this.layer = layer;
        this.host = host;
    }

    @Override
    public void onCreateControl(Bundle savedInstanceState) {
        host.onCreateControl(savedInstanceState);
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
        host.onResumeControl();
    }

    @Override
    public void onPauseControl() {
        layer.stopped = true;
        host.onPauseControl();
    }

    @Override
    public void onDestroyControl() {
        host.onDestroyControl();
    }

    /** Back from the SMS step goes to the phone step; anywhere else it closes the flow. */
    @Override
    public void onBackPressedControl() {
        layer.changeUiState(layer.getUiState() == 4 ? 2 : 8, -1, null);
    }

    @Override
    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
        host.onActivityResultControl(requestCode, resultCode, data);
    }
}
