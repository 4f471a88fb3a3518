package com.qihoo.obfuscate;

import android.os.Bundle;

/**
 * Stand-in for the secure-pay service's callback base (outside code): the service calls
 * startActivity when it needs an activity of its plug-in started in the host's process.
 */
public abstract class RemoteActivityCallbackBase {

    public abstract void startActivity(String packageName, String className, int callingPid, Bundle bundle);
}
