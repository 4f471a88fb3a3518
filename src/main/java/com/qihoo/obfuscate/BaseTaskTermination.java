/*
 * Turns a string task result into a JSON error check. onTaskResult calls the onPrepare hook,
 * stores the raw string, parses it and shows the server's message when error_code is non-zero. The
 * stored string is kept, so subclasses can later read its content object through getContentObject,
 * which parses it again.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BaseTaskTermination extends StringResultCallback {

    /**
     * Hook that onTaskResult runs first, before the new result is stored; it is empty here.
     */
    public void onPrepare() {
    }
    
    private String networkResult;

    protected final void setNetworkResult(String t) {
        this.networkResult = t;
        SdkLog.debug("BaseTaskTermination", "setNetworkResult = " + this.networkResult);
    }

    

    @Override
    public void onTaskResult(String r, Context context) {
        onPrepare();
        setNetworkResult(r);
        JSONObject result = parseNetworkResult();
        checkErrorCode(result, context);
    }

    /**
     * Returns null for an empty or null stored string and for text that is not valid JSON; the
     * parse error is only printed.
     */
    private JSONObject parseNetworkResult() {
        JSONObject result = null;
        if (!TextUtils.isEmpty(this.networkResult)) {
            try {
                result = new JSONObject(this.networkResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when the stored string does not parse or has no content object.
     */
    protected final JSONObject getContentObject(){
        JSONObject json = parseNetworkResult();
        if(json != null) {
            return json.optJSONObject("content");
        }
        return null;
    }

    /**
     * Shows nothing when the JSON or context is null, when error_code is absent or 0, or when
     * error_msg is empty; for example, error_code 5 with an empty message shows nothing.
     */
    protected static void checkErrorCode(JSONObject json, Context context) {
        if (json != null && context != null) {
            int errorCode = json.optInt("error_code", 0);
            if(errorCode != 0){
                String errorMsg = json.optString("error_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ParamUtils.showErrorMessage(context, errorCode, errorMsg, false);
                }
            }
        }
    }
}
