/*
 * Static helpers that build the bind-phone views with shared colours: plain texts, single-line
 * inputs in a bordered box, and orange state buttons. Sizes are in dip, and dp() converts them to
 * pixels through ParamUtils.
 */
package com.qihoo.gamecenter.sdk.plugin.accountBind.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.ParamUtils;

/**
 * The widgets the bind-phone views share: texts, inputs and the orange buttons.
 */
final class BindViews {

    /**
     * Used for the view titles and for a button's normal state.
     */
    static final int ORANGE = 0xFFFF7F16;
    static final int ERROR_RED = 0xFFE53935;
    static final int TIP_GREY = 0xFF666666;

    static int dp(Context context, float dip) {
        return ParamUtils.dipToPx(context, dip);
    }

    static TextView text(Context context, float size, int color) {
        TextView view = new TextView(context);
        // The size is applied in dip as given, with no font scaling.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        view.setTextColor(color);
        return view;
    }

    static EditText input(Context context, String hint, int inputType, float size) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine(true);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        edit.setTextColor(0xFF333333);
        edit.setHintTextColor(0xFFAAAAAA);
        edit.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(context, 8);
        edit.setPadding(pad, 0, pad, 0);
        // A white fill with a light grey 1dp border and rounded corners, from box().
        edit.setBackgroundDrawable(box(context, Color.WHITE, 0xFFCCCCCC));
        return edit;
    }

    /** Orange, darker when pressed, grey when disabled. */
    static Button button(Context context, String text, float size) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        button.setTextColor(Color.WHITE);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state that matches, in the order added. A disabled
        // button stays grey even while pressed, and the empty state last catches every other case.
        states.addState(new int[] {-android.R.attr.state_enabled}, box(context, 0xFFBBBBBB, 0xFFBBBBBB));
        states.addState(new int[] {android.R.attr.state_pressed}, box(context, 0xFFD9660A, 0xFFD9660A));
        states.addState(new int[0], box(context, ORANGE, ORANGE));
        button.setBackgroundDrawable(states);
        return button;
    }

    /**
     * Returns a new GradientDrawable on each call, so no two views share one drawable. The border
     * is 1dp wide and the corners are 4dp.
     */
    static Drawable box(Context context, int fill, int stroke) {
        GradientDrawable box = new GradientDrawable();
        box.setColor(fill);
        box.setStroke(dp(context, 1), stroke);
        box.setCornerRadius(dp(context, 4));
        return box;
    }

    /**
     * Full width; height and top margin are in pixels, or WRAP_CONTENT for the height.
     */
    static LinearLayout.LayoutParams row(int height, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = topMargin;
        return params;
    }
}
