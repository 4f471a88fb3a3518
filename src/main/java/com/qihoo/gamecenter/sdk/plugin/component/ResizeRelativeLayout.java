package com.qihoo.gamecenter.sdk.plugin.component;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The root layout of windows that resize for the soft keyboard: when it shrinks (the keyboard
 * opened) it keeps the focused input in view.
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final View focused = findFocus();
        if (focused != null && oldh > 0 && h < oldh) {
            post(new Runnable() {
                @Override
                public void run() {
                    focused.requestRectangleOnScreen(new Rect(0, 0, focused.getWidth(), focused.getHeight()));
                }
            });
        }
    }
}
