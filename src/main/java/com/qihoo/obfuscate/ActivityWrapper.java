package com.qihoo.obfuscate;

import android.app.Activity;

/**
 * The activity a notice preload belongs to.
 */
public final class ActivityWrapper {
    public final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }
}
