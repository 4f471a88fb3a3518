package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Message;

final class AnrHandler extends Handler {
    final SecurePayHelper helper;

    AnrHandler(SecurePayHelper secPayHelper) {
        this.helper = secPayHelper;
    }

    @Override
    public final void handleMessage(Message msg) {
        PayLog.logError("GarvoTorMobileSecurePayHelper", "<<<< show ANR dialog >>>>");
        SecurePayHelper.dismissProgressOnTimeout();
        SecurePayHelper.cancelHungInstallTask(helper);
        if (!helper.cancelled) {
            helper.handleInstallTimeout(helper.context);
        }
    }
}
