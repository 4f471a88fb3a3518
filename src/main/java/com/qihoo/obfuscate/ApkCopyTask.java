package com.qihoo.obfuscate;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

final class ApkCopyTask extends AsyncTask<String, Void, String> {
    final SecurePayHelper helper;
    private long execStartTime = 0;

    ApkCopyTask(SecurePayHelper secPayHelper, byte marker) {
        this(secPayHelper);
    }

    private ApkCopyTask(SecurePayHelper secPayHelper) {
        helper = secPayHelper;
    }

    // Records when the chmod command started so the watchdog thread can detect a hang.
    private void chmod(String mode, String path) {
        PayLog.logDebug("GarvoTorMobileSecurePayHelper", "chmod " + mode + " " + path);
        execStartTime = System.currentTimeMillis();
        try {
            String command = "chmod " + mode + " " + path;
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        execStartTime = 0;
    }

    public final long getExecStartTime() {
        return execStartTime;
    }

    @Override
    protected final String doInBackground(String... paramVarArgs) {
        String str1;
        if (paramVarArgs.length > 0) {
            str1 = paramVarArgs[0];
        } else {
            str1 = null;
        }
        // no target directory given: fall back to the app's own apk directory
        if (TextUtils.isEmpty(str1)) {
            if (SecurePayHelper.defaultDirDisabled) {
                return null;
            }
            str1 = this.helper.context.getDir("apks", 1).getAbsolutePath();
            chmod("705", str1);
        }
        String str4 = str1 + "/alipay_temp.apk";
        if (this.helper.cancelled) {
            File localFile = new File(str4);
            if (localFile.exists()) {
                localFile.delete();
            }
            str4 = null;
        } else {
            boolean bool5;
            if (Build.VERSION.SDK_INT < 8) {
                bool5 = SecurePayHelper.copyAssetApk(this.helper.context, "alipay_plugin_sdk7.apk", str4);
                PayLog.logDebug("GarvoTorMobileSecurePayHelper",
                        "copyAlipayPluginApkFromAssetsOk=" + bool5 + " [from alipay_plugin_sdk7.apk to " + str4 + "]");
            } else {
                bool5 = false;
            }
            if (!bool5) {
                boolean bool6 = SecurePayHelper.copyAssetApk(this.helper.context, "alipay_plugin.apk", str4);
                PayLog.logDebug("GarvoTorMobileSecurePayHelper",
                        "copyAlipayPluginApkFromAssetsOk=" + bool6 + " [from alipay_plugin.apk to " + str4 + "]");
                PackageInfo localPackageInfo = bool6 ? SecurePayHelper.getApkPackageInfo(this.helper.context, str4) : null;
                String str6 = this.helper.getNewerApkPath(localPackageInfo);
                if (!TextUtils.isEmpty(str6)) {
                    this.helper.copyFile(str6, str4);
                }
            }
            if (!str4.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                chmod("604", str4);
            }
        }
        return str4;
    }

    @Override
    protected final void onPostExecute(String paramString)
    {
        String str = paramString;
        if (!TextUtils.isEmpty(str))
            helper.showInstallConfirmDialog(helper.context, str);
        helper.onInstallTaskFinished();
    }
}
