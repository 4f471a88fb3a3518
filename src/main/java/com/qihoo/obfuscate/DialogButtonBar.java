/*
 * Builds the horizontal button row of a PayDialog, taking padding and resources from that dialog.
 * initRow lays out the row, setButton creates or updates the single primary button, and addButton
 * inserts other buttons just before it, which keeps the primary one last. Every button shares the
 * look from createButton and the same weighted layout params.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A PayDialog's button row: the primary (confirm) button last, others before it.
 */
public final class DialogButtonBar extends LinearLayout {
    final PayDialog dialog;
    /**
     * Null until the first setButton call; later calls only change its text and listener, and
     * their ids are not used.
     */
    public TextView confirmButton;

    public DialogButtonBar(PayDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    /** A plain button: blue, darker when pressed, grey when disabled, white text. */
    public static TextView createButton(Context context, CharSequence text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xffffffff);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleTextSize(context, 15.0F));
        int pad = ParamUtils.dipToPx(context, 10.0F);
        button.setPadding(pad, pad, pad, pad);
        button.setClickable(true);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable picks the first matching state, so disabled is listed before pressed
        // and the empty default comes last.
        states.addState(new int[] {-android.R.attr.state_enabled}, new ColorDrawable(0xffbbbbbb));
        states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xff2a5daa));
        states.addState(new int[0], new ColorDrawable(0xff3b7ddd));
        button.setBackgroundDrawable(states);
        return button;
    }

    /** Lays the row out; buttons come with setButton / addButton. */
    static void initRow(DialogButtonBar bar) {
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        // Top padding is half the dialog's padding; the other sides take it whole.
        bar.setPadding(bar.dialog.padding, bar.dialog.padding / 2, bar.dialog.padding, bar.dialog.padding);
    }

    /** Sets the primary button; ids[0], when given, is its background image. */
    static void setButton(DialogButtonBar bar, CharSequence text, View.OnClickListener listener, int[] ids) {
        if (bar.confirmButton == null) {
            bar.confirmButton = button(bar, text, listener, ids);
            bar.addView(bar.confirmButton, params(bar));
        } else {
            bar.confirmButton.setText(text);
            bar.confirmButton.setOnClickListener(listener);
        }
    }

    /** Adds a button before the primary one. */
    static void addButton(DialogButtonBar bar, CharSequence text, View.OnClickListener listener, int[] ids) {
        // Inserting at the primary button's index puts each new button just before it: with [A,
        // OK], adding B gives [A, B, OK]. Without a primary button the new one is appended.
        bar.addView(button(bar, text, listener, ids), bar.confirmButton == null ? bar.getChildCount()
                : bar.indexOfChild(bar.confirmButton), params(bar));
    }

    /** Whether the row holds a button. */
    static boolean hasButton(DialogButtonBar bar) {
        return bar.getChildCount() > 0;
    }

    private static TextView button(DialogButtonBar bar, CharSequence text, View.OnClickListener listener, int[] ids) {
        TextView button = createButton(bar.getContext(), text);
        // An id of 0, or no ids at all, keeps the default coloured background.
        if (ids != null && ids.length > 0 && ids[0] != 0) {
            bar.dialog.resources.setBackground(button, ids[0]);
        }
        button.setOnClickListener(listener);
        return button;
    }

    private static LinearLayout.LayoutParams params(DialogButtonBar bar) {
        LinearLayout.LayoutParams p = PayDialog.weightedLayoutParams();
        // With padding 30, each button gets 10 on each side, so neighbours sit 20 apart.
        p.leftMargin = p.rightMargin = bar.dialog.padding / 3;
        return p;
    }
}
