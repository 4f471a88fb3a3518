package com.qihoo.obfuscate;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

import java.lang.reflect.Method;

/**
 * Hands the host activity's lifecycle to a module's control, through the host's own
 * setActivityControl (declared on the host activity's class).
 */
public final class HostControl {

    public static void install(Activity activity, ActivityControlInterface control) {
        try {
            Method m = activity.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
            m.invoke(activity, control);
        } catch (Exception e) {
            PayLog.logWarnError("HostControl", e);
        }
    }
}
