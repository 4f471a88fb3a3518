package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers a TimeoutAsyncTask's result messages (what 1: a result, or null on timeout).
 */
final class TimeoutHandler extends Handler {

    private final TimeoutAsyncTask owner;

    TimeoutHandler(TimeoutAsyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.deliverResult((String) msg.obj);
        }
    }
}
