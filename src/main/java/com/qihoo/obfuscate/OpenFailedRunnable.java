package com.qihoo.obfuscate;

/**
 * After a failed open, takes the progress away (telling its dismiss listener) once the toast was read.
 */
final class OpenFailedRunnable implements Runnable {

    @Override
    public final void run() {
        LoadingDialog.INSTANCE.dismiss(true);
    }
}
