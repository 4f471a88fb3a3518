/*
 * Forwards a WebView's page start, page finish, error and URL-loading events to one
 * WebViewListener, dropping the view, URL and favicon the listener does not take.
 */
package com.qihoo.obfuscate;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that hands a WebView's page events to a WebViewListener.
 */
public final class WebViewListenerAdapter extends WebViewClient {
    private final WebViewListener listener;

    public WebViewListenerAdapter(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished();
    }

    /**
     * Unlike the start and finish overrides, this one does not call the superclass before
     * forwarding.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener's answer decides the loading: true means it handles the URL, false lets the
        // WebView load it.
        return listener.shouldOverrideUrl(url);
    }
}
