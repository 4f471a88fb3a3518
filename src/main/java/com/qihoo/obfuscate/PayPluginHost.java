package com.qihoo.obfuscate;

import android.content.Context;

/**
 * The host side of the secure-pay plug-in: the plug-in's service gets the callback handed out
 * here and starts the plug-in's (exported) activities in the host through it.
 */
public final class PayPluginHost {
    static final String TAG = "PayPluginHost";

    final Context hostContext;
    private final RemoteActivityCallback callback;

    public PayPluginHost(Context hostContext) {
        this.hostContext = hostContext;
        this.callback = new RemoteActivityCallback(this);
    }

    public RemoteActivityCallbackBase getRemoteCallback() {
        return callback;
    }
}
