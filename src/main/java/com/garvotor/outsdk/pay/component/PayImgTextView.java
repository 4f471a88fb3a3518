/*
 * A TextView that shows one icon, sized by the caller, on the side chosen by setImagePosition, 5dp
 * from the text.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.qihoo.obfuscate.ParamUtils;

/**
 * A text with an icon of a given size beside it, on the side setImagePosition names.
 */
public class PayImgTextView extends TextView {
    public static final int TOP = 0xFF01;
    public static final int LEFT = 0xFF02;
    public static final int RIGHT = 0xFF03;
    public static final int BOTTOM = 0xFF04;

    /**
     * Read only when setImageDrawable runs, so a position set afterwards does not move an icon
     * already shown.
     */
    private int position = LEFT;

    public PayImgTextView(Context context) {
        super(context);
        setCompoundDrawablePadding(ParamUtils.dipToPx(context, 5));
    }

    public void setImagePosition(int position) {
        this.position = position;
    }

    public void setImageDrawable(Drawable drawable, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        // The drawable goes in the one slot matching position; any other value leaves all four
        // slots null and clears the icon, as does a null drawable.
        setCompoundDrawables(position == LEFT ? drawable : null, position == TOP ? drawable : null,
                position == RIGHT ? drawable : null, position == BOTTOM ? drawable : null);
    }
}
