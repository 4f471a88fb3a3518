/*
 * Answers an SDK self-check without UI. run logs the start and launches an SdkInfoTask that
 * reports fixed version data to the callback; the context, caller id and intent are not read.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorNoUI;

public final class SdkInfoExecutor implements ExecutorNoUI {
    
    @Override
    public final void run(Context context, int callerId, Intent intent, IDispatcherCallback callback){
        SdkLog.debug("GetOutSDKInfoTask", "begin self check... ");
        new SdkInfoTask(this, callback).execute();
    }
}
