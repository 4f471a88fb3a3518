/*
 * Base for background requests. Subclasses implement doRequest and call it from doInBackground,
 * using the HttpExecutor the constructor creates. onPostExecute runs on the UI thread, casts the
 * result to String, and passes it with the context to the callback if one was set before the
 * result arrived.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * A request run in the background (doRequest) whose result text goes to the callback set on it.
 */
public abstract class ApiTask extends AsyncTask {

    protected Context context;
    protected Intent intent;
    protected String cryptKey;
    protected HttpExecutor executor;
    private StringResultCallback callback;

    public ApiTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.executor = HttpExecutor.create(context);
    }

    protected abstract String doRequest(String... args);

    public void setCallback(StringResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Results must be Strings or null; anything else fails the cast.
        handleResult((String) result);
    }

    protected void handleResult(String result) {
        // Without a callback, the result is dropped.
        if (callback != null) {
            callback.onTaskResult(result, context);
        }
    }
}
