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
        SecurePayHelper.access$1000();
        SecurePayHelper.access$900(helper);
        if (!helper.cancelled) {
            helper.handleInstallTimeout(helper.context);
        }
    }
}
