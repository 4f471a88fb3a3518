package com.qihoo.obfuscate;

/**
 * The bind-phone code's logger: debug goes to SdkLog, error to PayLog.
 */
public final class LogUtil {

    public static void debug(String tag, String msg) {
        SdkLog.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        PayLog.logError(tag, msg);
    }
}
