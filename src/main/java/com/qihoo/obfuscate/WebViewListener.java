package com.qihoo.obfuscate;

/**
 * A web page's events, as WebViewListenerAdapter hands them on.
 */
public interface WebViewListener {
    void onPageStarted();

    void onPageFinished();

    void onReceivedError(int errorCode, String description, String failingUrl);

    /** True when the listener handles the URL itself. */
    boolean shouldOverrideUrl(String url);
}
