/*
 * Runs the anti-addiction check off the main thread. doInBackground reads the user id and access
 * token from the launching intent and issues a GET through an HttpExecutor built from the
 * executor's context. onPostExecute logs the raw response string and hands it to the dispatcher
 * callback.
 */
package com.qihoo.obfuscate;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class AntiAddictionQueryTask extends AsyncTask<Void, Void, Object> {

	final AntiAddictionExecutor executor;
    final Intent intent;
    final IDispatcherCallback callback;
	
    AntiAddictionQueryTask(AntiAddictionExecutor executor, Intent intent,
            IDispatcherCallback callback) {
        this.executor = executor;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Void... params) {
        String content = null;
        String qid = intent.getStringExtra("qihoo_user_id");
        String accessToken = intent
                .getStringExtra("access_token");
        String args = "qids=" + qid;
        String akt = "&access_token=" + accessToken;
        // For a user id 123 and token abc, the query part is qids=123&access_token=abc.
        String url = "https://openapi.example/user/check_authentication.json?" + args + akt;
        content = HttpExecutor.create(this.executor.context).get(
                url);
        return content;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String r = (String) result;
        SdkLog.debug("AntiAddictionQueryTask", "anti-addiction query result is "
                + r);
        if(callback != null){
            // A null response is dropped, so in that case the callback is never called.
            if(r != null){
                callback.onFinished(r.toString());
            }
        }
    }
}
