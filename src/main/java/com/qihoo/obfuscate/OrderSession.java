package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;

/**
 * One coin order: CoinOrderTask asks the server for it, OrderCallback hands it to the coin payment
 * activity (request code 2) or reports why it failed.
 */
public final class OrderSession {
    final PayCallback callback;
    final Intent intent;
    final Activity activity;

    public OrderSession(PayCallback callback, Intent intent, Activity activity) {
        this.callback = callback;
        this.intent = intent;
        this.activity = activity;
    }

    public void start() {
        callback.onStart();
        CoinOrderTask task = new CoinOrderTask(activity, intent);
        task.setCallback(new OrderCallback(this));
        task.execute((Object[]) new String[0]);
    }
}
