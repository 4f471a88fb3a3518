package com.qihoo.gamecenter.sdk.plugin.component;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The root layout of the bind-phone windows, which resize for the soft keyboard (adjust-resize).
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public ResizeRelativeLayout(Context context) {
        super(context);
    }
}
