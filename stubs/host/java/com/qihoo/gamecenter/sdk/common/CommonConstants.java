package com.qihoo.gamecenter.sdk.common;

import android.content.Context;

/**
 * Stand-in for the loading host's constants: where the host keeps the plug-in's internal files.
 */
public final class CommonConstants {

    public static String getProInternalStorageBase(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/plugin/";
    }
}
