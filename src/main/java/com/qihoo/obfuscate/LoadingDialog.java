/*
 * An enum singleton that keeps at most one ProgressDialog on screen: each show first dismisses the
 * previous dialog silently, then remembers the new one. dismiss() clears it and lets its listener
 * fire.
 */
package com.qihoo.obfuscate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog the plug-in shows at a time.
 */
public enum LoadingDialog {
    INSTANCE;

    private Dialog dialog;

    public Dialog show(Context context, String message) {
        return show(context, message, false);
    }

    public Dialog show(Context context, String message, boolean cancelable) {
        // Passing false keeps a replaced dialog's dismiss listener from running when a newer
        // dialog takes its place.
        dismiss(false);
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        // Even a cancelable dialog ignores touches outside it.
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        dialog = progress;
        return progress;
    }

    public void dismiss() {
        dismiss(true);
    }

    /** notify false: the dialog's dismiss listener is not told. */
    public void dismiss(boolean notify) {
        if (dialog != null) {
            if (!notify) {
                // Clearing the listener before dismissing is what keeps the dismissal silent.
                dialog.setOnDismissListener(null);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
