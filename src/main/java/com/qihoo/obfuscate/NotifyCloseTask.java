/*
 * Posts collected security statistics for a user. execute takes the qid and the stat string, and
 * buildPostParams wraps them with device id, app key and SDK version in a JSON body. That body is
 * encrypted with RsaEncryptor and posted with the app key to a fixed URL. No listener is given, so
 * a reply's content object is only logged through parseContent.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotifyCloseTask extends HttpAsyncTask {

    public NotifyCloseTask(Context context) {
        // true selects the POST path of HttpAsyncTask, so buildGetUrl is never used.
        super(context, null, true);
    }

    @Override
    protected final Object parseContent(JSONObject jsonObj) {
        SdkLog.debug("OAFrontSecurity", jsonObj.toString());
        return null;
    }

    @Override
    protected final String getUrl() {
        return "https://openapi.example" + "/internal/notify_close.json";
    }

    @Override
    protected final String buildGetUrl(Context context,
                                 String... params) {
        return null;
    }

    @Override
    protected final Map<String, String> buildPostParams(Context context,
                                                  String... params) {
        Map<String, String> map = null;

        // execute(qid, statParam) puts qid at index 0 and the stat string at index 1; if either is
        // missing the map stays null, which HttpAsyncTask turns into its -1 reply.
        String qid = getStringArg(0, params);
        String statParam = getStringArg(1, params);

        if (!TextUtils.isEmpty(qid) && !TextUtils.isEmpty(statParam)) {

            String content = null;
            try {
                JSONObject json = new JSONObject();

                // For qid 42 and stat login-timeout-2, the body is
                // {"_common":{"qid":"42","did":…,"app_key":…,"sdk_ver":"1.0.0"},"info":{"s":"login-timeout-2"}}.
                JSONObject common = new JSONObject();
                common.put("qid", qid);
                common.put("did", ParamUtils.getDeviceId(context));
                common.put("app_key", ParamUtils.getAppKey(context));
                common.put("sdk_ver", "1.0.0");
                json.put("_common", common);

                JSONObject info = new JSONObject();
                info.put("s", statParam);
                json.put("info", info);

                content = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(content)) {
                SdkLog.debug("OAFrontSecurity", "Post params, content = " + content);
                // The TreeMap keeps keys sorted, so app_key comes before content whenever the map
                // is iterated.
                map = new TreeMap<String, String>();
                map.put("app_key", ParamUtils.getAppKey(context));
                content = RsaEncryptor.getInstance().encryptToUrlSafe(content);
                map.put("content", content);
                // Only this log line uses the query string built from the map and the app secret;
                // the posted form carries just app_key and content.
                SdkLog.debug("OAFrontSecurity", getUrl()
                        + "?"
                        + ParamUtils.buildQueryString(map,
                        ParamUtils.getAppSecret(context)));
            }
        }
        return map;
    }
}
