package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.qihoo.obfuscate.ParamUtils;

/**
 * A page of the pay screen: a title and a scrolling column of rows.
 */
public abstract class PayPage extends ScrollView {
    public final String title;
    protected final LinearLayout body;

    protected PayPage(Context context, String title) {
        super(context);
        this.title = title;
        setBackgroundColor(0xffffffff);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        int pad = ParamUtils.dipToPx(context, 12.0F);
        body.setPadding(pad, pad, pad, pad);
        addView(body, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Brings the page up to date when it is shown again. */
    public abstract void refresh();
}
