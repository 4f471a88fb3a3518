/*
 * Thin wrapper over android.util.Log.d that prefixes each tag with SDK_COMMON_, so tag Login is
 * logged as SDK_COMMON_Login, optionally with a throwable's stack trace.
 */
package com.qihoo.obfuscate;

import android.util.Log;
import android.util.SparseArray;

import java.io.FileOutputStream;

public final class SdkLog {
	private static FileOutputStream fileStream = null;
	private static SparseArray cache        = null;

    public static void debug(String tag, String msg){
        Log.d("SDK_COMMON_" + tag, msg);
    }

	public static void debugWithThrowable(String tag, String msg, Throwable thr){
	    Log.d("SDK_COMMON_" + tag, msg, thr);
	}
}
