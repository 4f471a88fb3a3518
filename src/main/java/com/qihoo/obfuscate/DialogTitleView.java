/*
 * Builds a PayDialog's title row as a horizontal, vertically centred LinearLayout holding a bold
 * title and, when wanted, a close mark. The static helpers depend on order: buildTitle creates
 * titleText, and setTitle dereferences it, so calling setTitle first throws a
 * NullPointerException. addCloseMark reads the owning dialog's padding and dismisses that dialog
 * when tapped.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A PayDialog's title row: the title and, when the dialog is closable, a close mark.
 */
public final class DialogTitleView extends LinearLayout {
    /**
     * The owning dialog: its padding spaces the close mark, and the mark calls its dismiss.
     */
    final PayDialog dialog;
    public TextView titleText;

    public DialogTitleView(PayDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Builds the row: the title takes the width. */
    static void buildTitle(DialogTitleView view) {
        view.titleText = new TextView(view.getContext());
        view.titleText.setTextColor(0xff333333);
        view.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        // The title's size is scaled from 16 dip by ParamUtils.scaleTextSize, while the close mark
        // keeps a fixed 20 dip.
        view.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleTextSize(view.getContext(), 16.0F));
        view.addView(view.titleText, PayDialog.weightedLayoutParams());
    }

    static void setTitle(DialogTitleView view, CharSequence title) {
        view.titleText.setText(title);
    }

    /** Adds the close mark, which dismisses the dialog. */
    static void addCloseMark(DialogTitleView view) {
        TextView close = new TextView(view.getContext());
        close.setText("×");
        close.setTextColor(0xff999999);
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        // The padding is on the left only, so the gap falls between the title and the mark.
        close.setPadding(view.dialog.padding, 0, 0, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.dialog.dismiss();
            }
        });
        view.addView(close, PayDialog.layoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
