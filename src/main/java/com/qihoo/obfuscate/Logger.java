package com.qihoo.obfuscate;

/**
 * SdkLog under the login code's name.
 */
public final class Logger {

    public static void debug(String tag, String msg) {
        SdkLog.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        SdkLog.debug(tag, msg);
    }
}
