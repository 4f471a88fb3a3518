package com.qihoo.obfuscate;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

final class RemoteActivityCallback extends RemoteActivityCallbackBase {
    final PayPluginHost host;

    RemoteActivityCallback(PayPluginHost pluginHost) {
        this.host = pluginHost;
    }

    @Override
    public final void startActivity(String pkgName, String className, int callingPid, Bundle bundle) {
        if (pkgName == null || className == null || !isExportedActivity(pkgName, className)) {
            PayLog.logDebug(PayPluginHost.TAG, "startActivity refused, packageName=" + pkgName + ", className=" + className);
            return;
        }
        Intent intent = new Intent("android.intent.action.MAIN", null);
        if (bundle == null) {
            bundle = new Bundle();
        }
        try {
            bundle.putInt("CallingPid", callingPid);
            intent.putExtras(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.setClassName(pkgName, className);
        this.host.hostContext.startActivity(intent);
        PayLog.logDebug(PayPluginHost.TAG, "startActivity, packageName=" + pkgName + ", className=" + className);
    }

    private boolean isExportedActivity(String pkgName, String className) {
        try {
            ActivityInfo info = this.host.hostContext.getPackageManager()
                    .getActivityInfo(new ComponentName(pkgName, className), 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
