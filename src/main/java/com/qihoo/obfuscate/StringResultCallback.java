package com.qihoo.obfuscate;

import android.content.Context;

/**
 * Hears a request's wrapped result text (HttpExecutor's JSON).
 */
public abstract class StringResultCallback {
    public abstract void onTaskResult(String result, Context context);
}
