package com.qihoo.obfuscate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ApkInstallConfirmListener implements DialogInterface.OnClickListener {
    final SecurePayHelper helper;
    final String apkPath;
    final Context context;

    ApkInstallConfirmListener(SecurePayHelper secPayHelper, String apkPath, Context context) {
        this.helper = secPayHelper;
        this.apkPath = apkPath;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" +
                this.apkPath), "application/vnd.android.package-archive");
        this.context.startActivity(intent);
        PayLog.logDebug("GarvoTorMobileSecurePayHelper", "showInstallConfirmDialog: " +
                "apkPath=" + this.apkPath);
    }
}
