package com.qihoo.obfuscate;

import android.content.Context;
import android.util.Log;

/**
 * The pay module's log: SdkLog under the pay tags.
 */
public final class PayLog {

    public static void logDebug(String tag, String msg) {
        SdkLog.debug(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w("SDK_COMMON_" + tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e("SDK_COMMON_" + tag, msg);
    }

    public static void logWarnError(String tag, Throwable thr) {
        Log.w("SDK_COMMON_" + tag, thr);
    }

    public static void logDebugWithError(String tag, String msg, Throwable thr) {
        SdkLog.debugWithThrowable(tag, msg, thr);
    }

    /** A debug aid: in this build the text goes to the log, not to the screen. */
    public static void toast(Context context, String msg) {
        SdkLog.debug("toast", msg);
    }
}
