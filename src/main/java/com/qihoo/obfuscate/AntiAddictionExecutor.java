/*
 * Entry point for the anti-addiction query with no UI. run logs the start and launches an
 * AntiAddictionQueryTask holding this executor, so the task reads the context stored at
 * construction, not the one passed to run.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorNoUI;

public final class AntiAddictionExecutor implements ExecutorNoUI {
    
    Context context;
    
    public AntiAddictionExecutor(Context context){
    	this.context = context;
    }
    
    /**
     * 防沉迷查询入口
     * 注意：本业务逻辑没有UI显现
     */
    @Override
    public final void run(Context c, int callerId, Intent intent, IDispatcherCallback callback){
        SdkLog.debug("AntiAddictionQueryTask", "begin anti-addiction query... ");
        new AntiAddictionQueryTask(this, intent, callback).execute();
    }
}
