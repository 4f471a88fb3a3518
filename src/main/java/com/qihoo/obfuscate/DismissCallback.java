package com.qihoo.obfuscate;

import android.content.DialogInterface;

/**
 * Runs the caller's callback once the "opening the forum" progress is gone.
 */
final class DismissCallback implements DialogInterface.OnDismissListener {
    final Runnable callback;

    DismissCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.run();
        }
    }
}
