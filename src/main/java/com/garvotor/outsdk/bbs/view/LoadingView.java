/*
 * A dark, centered strip with a small spinner and a loading text; it starts hidden and its owner
 * shows and hides it.
 */
package com.garvotor.outsdk.bbs.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.obfuscate.ParamUtils;

/**
 * The "loading" sign over a forum page while it loads.
 */
public final class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        int pad = ParamUtils.dipToPx(context, 16);
        setPadding(pad, pad, pad, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(Color.WHITE);
        // Left padding only, half the outer padding (8dp), to space the text from the spinner.
        text.setPadding(pad / 2, 0, 0, 0);
        addView(text);
        // Built hidden, so a caller must call show; GONE also frees the space it would take.
        hide();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
