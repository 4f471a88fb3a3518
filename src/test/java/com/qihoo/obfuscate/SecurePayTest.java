/*
 * Exercises SecurePayHelper's install of the secure-pay APK and PayPluginHost's remote activity
 * callback inside a Robolectric Activity. The install copies an asset APK into the app's apks
 * directory, shows a progress dialog and then a confirming AlertDialog, and the positive button of
 * that dialog starts the package installer on the copy. A watchdog thread given a copy task that
 * looks stuck shows a timeout dialog, drops the task and sets the static defaultDirDisabled, so
 * setUp resets that flag. Dialogs are awaited through until, since they appear from background
 * work.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

/** The secure-pay plug-in's install and its remote activity starts, in the host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecurePayTest {
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SecurePayHelper.defaultDirDisabled = false;
    }

    @Test
    public void installCopiesTheAssetApkAndConfirmingStartsTheInstaller() {
        new SecurePayHelper(host).start(null); // the app's own apk directory
        File dir = host.getDir("apks", Context.MODE_PRIVATE);
        // Waits past the progress dialog to the confirmation; by then the copy exists and parses
        // as an archive whose package name is read below.
        AlertDialog confirm = (AlertDialog) until(d -> !(d instanceof ProgressDialog));
        File apk = new File(dir, "alipay_temp.apk");
        assertEquals("com.standin.securepay", host.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(50);
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is opened on a file URI of the copied path, with the APK MIME type.
        assertEquals("file://" + apk.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aHungChmodShowsTheTimeoutAndDropsTheTask() throws Exception {
        SecurePayHelper helper = new SecurePayHelper(host);
        helper.anrHandler = new AnrHandler(helper);
        helper.alipayApkInstallTask = new ApkCopyTask(helper);
        // Reflection backdates execStartTime by 2.5 seconds, so the watchdog judges the chmod hung
        // without the test waiting that long; the handler and the task are placed on the helper
        // before the watchdog starts.
        Field started = ApkCopyTask.class.getDeclaredField("execStartTime");
        started.setAccessible(true);
        started.setLong(helper.alipayApkInstallTask, System.currentTimeMillis() - 2500); // chmod not back for 2.5 s
        new InstallWatchdogThread(helper).start();
        Dialog timeout = until(d -> d instanceof AlertDialog);
        assertEquals("安全支付服务准备超时，请稍后重试。",
                ((TextView) timeout.findViewById(android.R.id.message)).getText().toString());
        // The timeout leaves no task on the helper and turns the default directory off.
        assertNull(helper.alipayApkInstallTask);
        assertTrue(SecurePayHelper.defaultDirDisabled);
    }

    @Test
    public void remoteCallbackStartsExportedActivitiesOnly() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.standin.securepay";
        // The plug-in package gets one exported and one non-exported activity in the shadow
        // package manager.
        plugin.activities = new ActivityInfo[] {activity("PayActivity", true), activity("InnerActivity", false)};
        shadowOf(host.getPackageManager()).installPackage(plugin);
        RemoteActivityCallbackBase callback = new PayPluginHost(host).getRemoteCallback();
        Bundle extras = new Bundle();
        extras.putString("order", "o-1");

        callback.startActivity("com.standin.securepay", "com.standin.securepay.PayActivity", 4242, extras);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.standin.securepay.PayActivity", started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        // The caller's pid travels as the CallingPid extra, alongside the caller's own extras, on
        // an ACTION_MAIN intent.
        assertEquals(4242, started.getIntExtra("CallingPid", 0));
        assertEquals("o-1", started.getStringExtra("order"));

        // Neither the non-exported activity nor an activity the package does not declare is
        // started.
        callback.startActivity("com.standin.securepay", "com.standin.securepay.InnerActivity", 4242, null);
        callback.startActivity("com.standin.securepay", "com.standin.securepay.Missing", 4242, null);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static ActivityInfo activity(String name, boolean exported) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.standin.securepay";
        info.name = "com.standin.securepay." + name;
        info.exported = exported;
        return info;
    }

    /** The latest dialog, once it is one the test waits for. */
    private static Dialog until(java.util.function.Predicate<Dialog> wanted) {
        // Polls for up to 10000 until a dialog is showing and it passes the predicate, and fails
        // with timed out otherwise.
        assertTrue("timed out", Host.until(() -> ShadowDialog.getLatestDialog() != null && wanted.test(ShadowDialog.getLatestDialog()), 10000));
        return ShadowDialog.getLatestDialog();
    }
}
