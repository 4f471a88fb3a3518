package com.qihoo.obfuscate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.qihoo.gamecenter.sdk.common.CommonConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the secure-pay plug-in: start() copies its APK out of the assets (ApkCopyTask; a newer
 * copy the host downloaded wins) and asks the user to install it (ApkInstallConfirmListener).
 * InstallWatchdogThread watches the copy's chmod; one that hangs over two seconds is handled as an
 * ANR by AnrHandler.
 */
public final class SecurePayHelper implements DialogInterface.OnCancelListener {
    static final String TAG = "GarvoTorMobileSecurePayHelper";
    private static final String UPDATE_APK = "alipay_plugin.apk";

    /** Set once chmod hung: the app's own apk directory is no longer used when no directory is given. */
    static boolean defaultDirDisabled;

    final Context context;
    /** The user cancelled the preparation. */
    boolean cancelled;
    ApkCopyTask alipayApkInstallTask;
    AnrHandler anrHandler;
    private InstallWatchdogThread watchdog;

    public SecurePayHelper(Context context) {
        this.context = context;
    }

    /** apkDir: where the APK is copied to; null: the app's own apk directory. Call on the main thread. */
    public void start(String apkDir) {
        cancelled = false;
        LoadingDialog.INSTANCE.show(context, "正在准备安全支付服务...", true).setOnCancelListener(this);
        anrHandler = new AnrHandler(this);
        alipayApkInstallTask = new ApkCopyTask(this);
        watchdog = new InstallWatchdogThread(this);
        watchdog.start();
        alipayApkInstallTask.execute(new String[] {apkDir});
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelled = true;
    }

    static boolean copyAssetApk(Context context, String assetName, String destPath) {
        try {
            return copy(context.getAssets().open(assetName), destPath);
        } catch (IOException e) {
            PayLog.logDebug(TAG, "no asset " + assetName);
            return false;
        }
    }

    static PackageInfo getApkPackageInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /**
     * The plug-in APK the host downloaded into its storage, when it is the same package as the
     * copied one (or that one could not be read) and of a higher version; else null.
     */
    String getNewerApkPath(PackageInfo copied) {
        String path = CommonConstants.getProInternalStorageBase(context) + UPDATE_APK;
        PackageInfo update = new File(path).isFile() ? getApkPackageInfo(context, path) : null;
        if (update == null || copied != null
                && (!copied.packageName.equals(update.packageName) || update.versionCode <= copied.versionCode)) {
            return null;
        }
        return path;
    }

    boolean copyFile(String src, String dst) {
        try {
            return copy(new FileInputStream(src), dst);
        } catch (IOException e) {
            PayLog.logWarnError(TAG, e);
            return false;
        }
    }

    private static boolean copy(InputStream in, String dst) throws IOException {
        try (InputStream source = in; OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            for (int n; (n = source.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        }
    }

    void showInstallConfirmDialog(Context context, String apkPath) {
        new AlertDialog.Builder(context).setTitle("安装提示")
                .setMessage("为保障您的支付安全，需要先安装安全支付服务，是否现在安装？")
                .setPositiveButton("安装", new ApkInstallConfirmListener(this, apkPath, context))
                .setNegativeButton("取消", null)
                .show();
    }

    void onInstallTaskFinished() {
        stopWatchdog();
        alipayApkInstallTask = null;
        dismissProgress();
    }

    /** The ANR dialog, after a chmod hung. */
    void handleInstallTimeout(Context context) {
        defaultDirDisabled = true;
        new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("安全支付服务准备超时，请稍后重试。")
                .setPositiveButton("确定", null)
                .show();
    }

    private static void dismissProgress() {
        LoadingDialog.INSTANCE.dismiss(false);
    }

    /** Stops the watch and drops the hung task, so that it shows nothing when it ends late. */
    private void cancelInstallTask() {
        stopWatchdog();
        if (alipayApkInstallTask != null) {
            alipayApkInstallTask.cancel(true);
            alipayApkInstallTask = null;
        }
    }

    private void stopWatchdog() {
        if (watchdog != null) {
            watchdog.requestStop();
            watchdog = null;
        }
    }

    // the two steps above, for AnrHandler
    static void dismissProgressOnTimeout() {
        dismissProgress();
    }

    static void cancelHungInstallTask(SecurePayHelper helper) {
        helper.cancelInstallTask();
    }
}
