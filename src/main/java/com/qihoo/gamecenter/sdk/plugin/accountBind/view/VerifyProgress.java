/*
 * Builds a full-window busy overlay: a translucent dark layer that centres a darker box holding a
 * spinner and a wait message. Callers toggle it with show and hide, which only change its
 * visibility, so the overlay must already be added to the window's layout before either is called.
 */
package com.qihoo.gamecenter.sdk.plugin.accountBind.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The busy overlay of the bind-phone views while a request runs: it covers the window (and takes
 * its touches) with a dark box that says to wait.
 */
public class VerifyProgress extends LinearLayout {

    public VerifyProgress(Activity activity, String sdkVersion) {
        super(activity);
        // RelativeLayout params: the overlay is meant to sit in a RelativeLayout root and fill it
        // completely.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x33000000);
        // Clickable, so taps land on the overlay instead of on the form underneath while a request
        // runs.
        setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int pad = BindViews.dp(activity, 14);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundDrawable(BindViews.box(activity, 0xCC000000, 0xCC000000));
        box.addView(new ProgressBar(activity), new LayoutParams(BindViews.dp(activity, 28), BindViews.dp(activity, 28)));
        TextView text = BindViews.text(activity, 14, Color.WHITE);
        text.setText("请稍候...");
        text.setPadding(BindViews.dp(activity, 10), 0, 0, 0);
        box.addView(text);
        addView(box);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so a hidden overlay takes no space and no touches.
        setVisibility(GONE);
    }
}
