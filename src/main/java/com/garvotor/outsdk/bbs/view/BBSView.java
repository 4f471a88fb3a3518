package com.garvotor.outsdk.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvotor.outsdk.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ModuleLayer;
import com.qihoo.obfuscate.BBSHelper;
import com.qihoo.obfuscate.BBSUserInfoCallback;
import com.qihoo.obfuscate.BBSWebViewClient;
import com.qihoo.obfuscate.HostControl;
import com.qihoo.obfuscate.LoginChecker;
import com.qihoo.obfuscate.WebViewListenerAdapter;
import com.qihoo.obfuscate.WebViewUtil;

/**
 * The in-app forum (the host's function 8, started by BBSHelper.openWapBbs): asks who is logged
 * in (BBSUserInfoCallback), then opens the forum (the extra page_url, else the app's forum from the
 * forum query) in its web view, logged in through the passport with the rd token.
 */
public final class BBSView extends FrameLayout implements ModuleLayer.ExecutorByUI {
    private Activity activity;
    private Intent launchIntent;
    private WebView webView;
    private LoadingView loadingView;

    public BBSView(Context context) {
        super(context);
    }

    @Override
    public void run(ActivityControlInterface firstLayer, int moduleCode, Intent startIntent) {
        activity = (Activity) firstLayer;
        launchIntent = startIntent;
        HostControl.install(activity, new BaseActivityControl(firstLayer) {
            @Override
            public void onCreateControl(Bundle savedInstanceState) {
                super.onCreateControl(savedInstanceState);
                open();
            }

            @Override
            public void onDestroyControl() {
                WebViewUtil.destroy(webView);
                super.onDestroyControl();
            }

            /** Back walks the forum's history first. */
            @Override
            public void onBackPressedControl() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressedControl();
                }
            }
        });
    }

    /** Shows the page, loading, and asks who is logged in. */
    private void open() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(new BBSTitleBar(activity, "游戏论坛"),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(activity);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewListenerAdapter(new BBSWebViewClient(this)));
        body.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new LoadingView(activity);
        body.addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        page.addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setContentView(this);

        loadingView.show();
        new LoginChecker(activity).checkLogin(new BBSUserInfoCallback(this));
    }

    public static Activity getActivity(BBSView view) {
        return view.activity;
    }

    /** The page the caller asked for; empty: the app's forum. */
    public static String getForumUrl(BBSView view) {
        return view.launchIntent.getStringExtra("page_url");
    }

    public static Intent getLaunchIntent(BBSView view) {
        return view.launchIntent;
    }

    /** Loads the forum through the passport, which logs the web view in with rd and goes on to forumUrl. */
    public static void openForum(BBSView view, String forumUrl, String rd) {
        WebViewUtil.loadUrl(view.webView, BBSHelper.buildLoginToBrowserUrl(view.activity, forumUrl, rd));
    }

    public static LoadingView getLoadingView(BBSView view) {
        return view.loadingView;
    }

    public static WebView getWebView(BBSView view) {
        return view.webView;
    }
}
