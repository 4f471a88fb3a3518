package com.qihoo.obfuscate;

import android.content.Context;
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

    ApkCopyTask(SecurePayHelper secPayHelper) {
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
    protected final String doInBackground(String... dirs) {
        String dir;
        if (dirs.length > 0) {
            dir = dirs[0];
        } else {
            dir = null;
        }
        // no target directory given: fall back to the app's own apk directory
        if (TextUtils.isEmpty(dir)) {
            if (SecurePayHelper.defaultDirDisabled) {
                return null;
            }
            dir = this.helper.context.getDir("apks", Context.MODE_WORLD_READABLE).getAbsolutePath();
            chmod("705", dir);
        }
        String apkPath = dir + "/alipay_temp.apk";
        if (this.helper.cancelled) {
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                apkFile.delete();
            }
            apkPath = null;
        } else {
            boolean copied;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                copied = SecurePayHelper.copyAssetApk(this.helper.context, "alipay_plugin_sdk7.apk", apkPath);
                PayLog.logDebug("GarvoTorMobileSecurePayHelper",
                        "copyAlipayPluginApkFromAssetsOk=" + copied + " [from alipay_plugin_sdk7.apk to " + apkPath + "]");
            } else {
                copied = false;
            }
            if (!copied) {
                boolean pluginCopied = SecurePayHelper.copyAssetApk(this.helper.context, "alipay_plugin.apk", apkPath);
                PayLog.logDebug("GarvoTorMobileSecurePayHelper",
                        "copyAlipayPluginApkFromAssetsOk=" + pluginCopied + " [from alipay_plugin.apk to " + apkPath + "]");
                PackageInfo packageInfo = pluginCopied ? SecurePayHelper.getApkPackageInfo(this.helper.context, apkPath) : null;
                String newerApkPath = this.helper.getNewerApkPath(packageInfo);
                if (!TextUtils.isEmpty(newerApkPath)) {
                    this.helper.copyFile(newerApkPath, apkPath);
                }
            }
            if (!apkPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                chmod("604", apkPath);
            }
        }
        return apkPath;
    }

    @Override
    protected final void onPostExecute(String apkPath)
    {
        if (!TextUtils.isEmpty(apkPath))
            helper.showInstallConfirmDialog(helper.context, apkPath);
        helper.onInstallTaskFinished();
    }
}
