/*
 * Runs one GET per call on a fresh HttpClientWrapper, sends the app's User-Agent, parses the body
 * with DefaultResponseParser and shuts the client down afterwards. Any exception is logged and
 * turns into null.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * A GET that returns the server's raw answer (not HttpExecutor's wrapped result); null on failure.
 */
public final class HttpRequester {

    private final Context context;

    private HttpRequester(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new instance bound to the given context; nothing is cached.
     */
    public static HttpRequester getInstance(Context context) {
        return new HttpRequester(context);
    }

    public String doGet(String url) {
        HttpClientWrapper client = HttpClientWrapper.createWithoutCertificate();
        try {
            // The URL passes through HttpHelper.urlEncode before the request is built.
            HttpGet get = new HttpGet(HttpHelper.urlEncode(url));
            get.setHeader("User-Agent", ParamUtils.getUserAgent(context));
            HttpResponse response = client.execute(get);
            return new DefaultResponseParser().parse(response, response.getStatusLine().getStatusCode());
        } catch (Exception e) {
            SdkLog.debugWithThrowable("HttpRequester", "GET failed", e);
            return null;
        } finally {
            // This runs on both the success and the failure path, so the client's connections are
            // released after every request.
            client.shutdown();
        }
    }
}
