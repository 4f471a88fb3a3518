/*
 * Timeout action posted by TimeoutAsyncTask: it posts a null result to its owner and logs the
 * milliseconds elapsed since the owner's start time.
 */
package com.qihoo.obfuscate;

final class TimeoutRunnable implements Runnable {
    
    final TimeoutAsyncTask owner;

    TimeoutRunnable(TimeoutAsyncTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.postResult(null);
        SdkLog.debug(
                "TRACE_ACCOUNT",
                "===" + toString() + "使用登录服务"
                        + "<<超时>>"
                        + "耗时:"
                        + (System.currentTimeMillis() - this.owner.startTime));
    }
}
