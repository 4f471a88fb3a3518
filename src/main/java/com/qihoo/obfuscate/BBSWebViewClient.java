/*
 * Web view listener for BBSView. It shows the view's loading view while a page loads, then hides
 * it and focuses the web view when loading ends. Load errors are ignored, and every URL is logged
 * and left to the web view, because shouldOverrideUrl returns false.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.bbs.view.BBSView;

public final class BBSWebViewClient implements WebViewListener {
   final BBSView view;

   public BBSWebViewClient(BBSView view) {
      this.view = view;
   }

   @Override
   public final void onPageStarted() {
      BBSView.getLoadingView(this.view).show();
   }

   @Override
   public final void onPageFinished() {
      BBSView.getLoadingView(this.view).hide();
      BBSView.getWebView(this.view).requestFocus();
   }

   @Override
   public final void onReceivedError(int errorCode, String description, String failingUrl) {}

   @Override
   public final boolean shouldOverrideUrl(String url) {
      StringBuilder message = (new StringBuilder("shouldOverrideUrlLoading ----------------> ")).append(url);
      PayLog.logDebug("BBSView", message.toString());
      return false;
   }
}
