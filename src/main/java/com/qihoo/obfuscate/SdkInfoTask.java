/*
 * Returns fixed SDK version information. doInBackground builds a JSON string with error_code "0"
 * and a content object holding the version name and code. onPostExecute logs it and passes it to
 * the dispatcher callback when one is set.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkInfoTask extends AsyncTask<Void, Void, Object> {

    final SdkInfoExecutor executor;
    final IDispatcherCallback callback;

    SdkInfoTask(SdkInfoExecutor executor,
                IDispatcherCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Void... params) {
        return buildSdkInfoJson();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String info = (String) result;
        SdkLog.debug("GetOutSDKInfoTask", "self check result is "
                + info);
        if(callback != null){
            // info is never null, because buildSdkInfoJson always returns json.toString().
            callback.onFinished(info);
        }
    }

	private static String buildSdkInfoJson() {
        JSONObject json = new JSONObject();
        try {
            // error_code is the string "0", not the number, so the reply reads like
            // {"error_code":"0","content":{"ver_name":"1.0.0","ver_code":222}}.
            String errorCode = "0";
            json.put("error_code", errorCode);

            JSONObject content = new JSONObject();
            String verName = "1.0.0";
            int verCode = 222;

            content.put("ver_name", verName);
            content.put("ver_code", verCode);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
