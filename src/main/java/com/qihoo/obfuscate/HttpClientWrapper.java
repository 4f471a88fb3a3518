package com.qihoo.obfuscate;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An HTTP client with connect and read timeouts, used for one request.
 */
public final class HttpClientWrapper extends DefaultHttpClient {

    private static final int TIMEOUT_MS = 20000;

    private HttpClientWrapper(HttpParams params) {
        super(params);
    }

    public static HttpClientWrapper createWithoutCertificate() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        return new HttpClientWrapper(params);
    }

    /** The servers' certificate is in the platform's trust store, which both clients use. */
    public static HttpClientWrapper createWithCertificate() {
        return createWithoutCertificate();
    }

    public void shutdown() {
        getConnectionManager().shutdown();
    }
}
