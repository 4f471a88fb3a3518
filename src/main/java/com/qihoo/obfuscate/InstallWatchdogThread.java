package com.qihoo.obfuscate;

// Watches the chmod step of the install task and triggers the ANR handler when it takes longer than two seconds.
final class InstallWatchdogThread extends Thread {
    final SecurePayHelper helper;
    private volatile boolean stopped = false;

    InstallWatchdogThread(SecurePayHelper secPayHelper) {
        this.helper = secPayHelper;
    }

    public final void requestStop() {
        this.stopped = true;
    }

    @Override
    public final void run() {
        while (!stopped) {
            if (helper.alipayApkInstallTask != null) {
                long startTime = helper.alipayApkInstallTask.getExecStartTime();
                PayLog.logDebug("GarvoTorMobileSecurePayHelper", "System.currentTimeMillis() - currTime = " + (System.currentTimeMillis() - startTime));
                if (startTime > 0 && System.currentTimeMillis() - startTime > 2000) {
                    helper.anrHandler.sendEmptyMessage(0);
                    stopped = true;
                    continue;
                }
            } else PayLog.logDebug("GarvoTorMobileSecurePayHelper", "mAlipayApkInstallTask is null\uff01");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
