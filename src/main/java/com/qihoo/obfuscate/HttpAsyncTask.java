/*
 * Base for HTTP calls that return JSON, run as AsyncTasks. The string arguments given to execute
 * reach request, which asks the subclass for either a POST URL and parameter map or a GET URL,
 * then sends the request through HttpExecutor with responseKey. onPostExecute reads error_code,
 * error_msg and content from the reply and shows a non-zero error while the context is still
 * alive. It passes parseContent's result to the listener at most once.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpAsyncTask -- 封装的http异步处理类,返回格式为json. 支持GET、POST
 */
public abstract class HttpAsyncTask extends AsyncTask<String, Object, Object> {

    /**
     * Returns the argument at pos, or null when args is null or pos is out of range;
     * getStringArg(0, "a") is "a" and getStringArg(1, "a") is null.
     */
    protected static String getStringArg(int pos, String... args) {
        return args != null && args.length > pos && pos >= 0 ? args[pos] : null;
    }

    /**
     * The key the answer is decrypted with, passed to both HTTP calls next to the request URL.
     */
    protected String responseKey = null;
    /**
     * Held weakly so the running task does not keep the context alive; getContext returns null
     * once the context is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set to null after the first notification and on cancel, so it receives at most one onResult.
     */
    private ResultCallback listener;
    private boolean isPost;
    private HttpExecutor httpClient;

    public HttpAsyncTask(Context context, ResultCallback listener, boolean isPost) {
        this.contextRef = new WeakReference<Context>(context);
        this.listener = listener;
        this.isPost = isPost;
        // The client is built once here from the context passed in, before only the weak reference
        // to that context remains.
        httpClient = HttpExecutor.create(context);
    }

    /**
     * Called only when the reply has a content object; its return value becomes the listener's
     * result.
     */
    protected abstract Object parseContent(JSONObject jsonObj);

    /**
     * Used only on the POST path; the GET path uses buildGetUrl instead.
     */
    protected abstract String getUrl();

    protected abstract String buildGetUrl(Context context, String... params);

    protected abstract Map<String, String> buildPostParams(Context context,
            String... params);

    private String request(String... params) {
        Context context = getContext();
        if (context != null) {
            if (isPost) {
                String url = getUrl();
                Map<String, String> map = buildPostParams(context, params);
                List<NameValuePair> paramsList;
                // A null map skips the request and leads to the -1 reply, while an empty map gives
                // an empty list that is still posted.
                if (map == null) {
                    paramsList = null;
                } else {
                    paramsList = new ArrayList<NameValuePair>();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry != null) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            // Entries with an empty key or value are left out; for example, {a=1,
                            // b=""} posts only a=1.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                paramsList.add(new BasicNameValuePair(key, value));
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(url) && paramsList != null) {
                    return httpClient.postForm(url, paramsList, this.responseKey);
                }
            } else {
                String url = buildGetUrl(context, params);
                if (!TextUtils.isEmpty(url)) {
                    return httpClient.getWithKey(url,
                            this.responseKey);
                }
            }
        }
        // Fallback when the context is gone, the URL is empty or the params are null: error_code -1.
        String result;
        try {
            result = new JSONObject().put("error_code", -1)
                    .put("error_msg", "Context or URL or Post Params ERROR")
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Runs on the worker thread with the arguments given to execute.
        return request(params);
    }

    private Context getContext() {
        Context context = null;
        if (contextRef != null) {
            context = contextRef.get();
        }
        return context;
    }

    // only one time
    private void notifyResult(int errno, String errorMsg, Object result) {
        if (this.listener != null) {
            this.listener.onResult(errno, errorMsg, result);
            this.listener = null;
        }
    }

    @Override
    protected void onCancelled() {
        SdkLog.debug("HttpAsyncTask", "onCancelled=");
        // With the listener cleared, a cancelled task reports nothing.
        this.listener = null;
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        String resultStr = (String) result;
        SdkLog.debug("HttpAsyncTask", "onPostExecute=" + resultStr);
        if (!isCancelled()) {
            try {
                JSONObject json = new JSONObject(resultStr);
                // getInt throws when error_code is missing or not an integer, so the listener gets
                // -1 and the parse-error text instead of the reply's own values.
                int errno = json.getInt("error_code");
                String errMsg = json.optString("error_msg");
                Context context = getContext();
                // The message is shown only while the weakly held context is alive and only for a
                // non-zero code with non-empty text; the listener is notified either way.
                if (context != null && errno != 0
                        && !TextUtils.isEmpty(errMsg)) {
                    ParamUtils.showErrorMessage(context, errno, errMsg, false);
                }
                JSONObject content = json.optJSONObject("content");
                // Without a content object, the listener still gets the code and message, with a
                // null result.
                if (content != null) {
                    notifyResult(errno, errMsg,
                            parseContent(content));
                } else {
                    notifyResult(errno, errMsg, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // notify error
                notifyResult(-1,
                        "JSON PARSE ERROR!!!", null);
            }
        }
    }
}
