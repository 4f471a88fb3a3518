package com.qihoo.obfuscate;

import android.view.View;

/**
 * The layer's close button: the user leaves the bind flow (state 8).
 */
final class CloseClickListener implements View.OnClickListener {
    final BindPhoneNumberLayer layer;

    CloseClickListener(BindPhoneNumberLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideSoftInput(layer.activity);
        layer.changeUiState(8, -1, null);
    }
}
