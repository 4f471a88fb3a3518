package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the loading host's module entry points: the host calls run() for a function code.
 */
public final class ModuleLayer {

    /** A module that shows UI inside the host activity. */
    public interface ExecutorByUI {
        void run(ActivityControlInterface firstLayer, int moduleCode, Intent startIntent);
    }

    /** A module that answers through the callback, with no UI. */
    public interface ExecutorNoUI {
        void run(Context context, int actionId, Intent intent, IDispatcherCallback callback);
    }
}
