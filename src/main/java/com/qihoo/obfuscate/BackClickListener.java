package com.qihoo.obfuscate;

import android.view.View;

/**
 * The layer's back button in the SMS step: back to the phone step (state 2).
 */
final class BackClickListener implements View.OnClickListener {
    final BindPhoneNumberLayer layer;

    BackClickListener(BindPhoneNumberLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        layer.changeUiState(2, -1, null);
    }
}
