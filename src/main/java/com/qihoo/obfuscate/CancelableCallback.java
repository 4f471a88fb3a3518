/*
 * Parses a string task result and passes error_code, error_msg and the content object to the
 * subclass's onResult. It shows a non-empty message for any non-zero code first.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CancelableCallback extends StringResultCallback {
    public boolean canceled = false;

    public abstract void onResult(int errno, String errMsgStr, JSONObject content);

    @Override
    public final void onTaskResult(String result, Context context) {
        SdkLog.debug("CancelableCallback", "result=" + result);
        // Once canceled is set, results are dropped and onResult is not called.
        if (canceled)
            return;
        try {
            JSONObject jo = new JSONObject(result);
            // getInt throws when error_code is missing or not numeric, so such a reply takes the
            // parse-error path below even if it holds content.
            int errno = jo.getInt("error_code");
            String errMsg = jo.optString("error_msg");
            if(errno != 0){
                if (!TextUtils.isEmpty(errMsg)) {
                    ParamUtils.showErrorMessage(context, errno, errMsg, false);
                }
            }
            // content is null when the reply has no content object, and onResult still runs with
            // that null.
            JSONObject content = jo.optJSONObject("content");
            onResult(errno, errMsg, content);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure reports errno -1 with null content.
            onResult(-1, "JSON PARSE ERROR!!!", null);
        }
    }

}
