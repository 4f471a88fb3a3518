package com.qihoo.obfuscate;

/**
 * One payment request's course: started, its server call done, its final status.
 */
public abstract class PayCallback {

    public abstract void onStart();

    public abstract void onPayResult(PayStatus status, String extra, String message);

    /** The server call ended (result: what it answered); the progress shown since onStart goes. */
    public void onRequestDone(boolean finished, Object result) {
        if (finished) {
            LoadingDialog.INSTANCE.dismiss();
        }
    }
}
