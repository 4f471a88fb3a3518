package com.qihoo.obfuscate;

/**
 * SdkLog under the bind-phone code's name.
 */
public final class LogUtil {

    public static void debug(String tag, String msg) {
        SdkLog.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        PayLog.logError(tag, msg);
    }
}
