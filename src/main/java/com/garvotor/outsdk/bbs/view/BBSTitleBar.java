/*
 * A horizontal bar for the forum pages: a title that takes all the width left over, and a close
 * button at the right end that finishes the activity it was built with.
 */
package com.garvotor.outsdk.bbs.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.ParamUtils;

/**
 * The forum pages' title bar: the title and a close button that ends the page.
 */
public final class BBSTitleBar extends LinearLayout implements View.OnClickListener {
    private final Activity activity;

    public BBSTitleBar(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF2E7D32);
        setMinimumHeight(ParamUtils.dipToPx(activity, 48));
        int pad = ParamUtils.dipToPx(activity, 12);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 makes the title fill whatever space the close button leaves, so a
        // long title is squeezed rather than pushing the button off.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setTextSize(15);
        close.setGravity(Gravity.CENTER);
        close.setPadding(pad, pad, pad, pad);
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, and the empty set added next
        // matches every state, so the pressed color must be added first.
        states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFF1B4D1F));
        states.addState(new int[0], new ColorDrawable(0xFF388E3C));
        close.setBackgroundDrawable(states);
        close.setOnClickListener(this);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Finishes the whole activity, not just this view.
        activity.finish();
    }
}
