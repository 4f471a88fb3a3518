/*
 * Tears down or loads a WebView, doing nothing for null input and swallowing any exception thrown
 * by the WebView calls.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class WebViewUtil
{
	public static void destroy(WebView webView) {
		SdkLog.debug("WebViewUtil", "destroy webView");

		if (webView != null) {
			try {
				// Detach from the parent first so the destroyed view is no longer in the layout.
				ViewGroup parent = (ViewGroup) webView.getParent();

				if (parent != null) {
					parent.removeView(webView);
				}

				webView.removeAllViews();
				webView.clearHistory();
				webView.destroy();
			} catch (Exception e) {
				;
			}

		}
	}


	public static void loadUrl(WebView webView, String url) {
		SdkLog.debug("WebViewUtil",  new StringBuilder("webView=").append(webView != null?webView.toString() : "null").toString());
		SdkLog.debug("WebViewUtil",  "loadUrl=" + url);

		// A null view or null/empty URL loads nothing.
		if (webView != null && !TextUtils.isEmpty(url)) {
			try {
				// Remove the searchBoxJavaBridge_ object exposed to page scripts
				webView.removeJavascriptInterface("searchBoxJavaBridge_");

				webView.loadUrl(url);
			} catch (Exception e) {
				;
			}

		}
	}

}
