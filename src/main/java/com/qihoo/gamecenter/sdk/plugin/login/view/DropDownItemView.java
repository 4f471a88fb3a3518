/*
 * Builds one row of the account drop-down: a single-line name that takes the remaining width, and
 * a fixed-size delete icon at the end. bind fills a possibly recycled row with a name and its
 * selected tint. A tap on the icon passes the bound name to the DropDownListener's onDelete. The
 * row height comes from getItemHeight, so callers can size the list from the same value.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.DropDownListener;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.ResourceManager;

/**
 * One row of the account list: the name, and an icon that deletes the account. The chosen
 * account's row is tinted.
 */
public class DropDownItemView extends LinearLayout implements View.OnClickListener {

    private final TextView nameText;
    private final DropDownListener listener;
    private String name;

    public DropDownItemView(Context context, DropDownListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // AbsListView params, since the row lives in a list; the height is 40 dip via
        // getItemHeight.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getItemHeight(context)));
        int padding = ParamUtils.dipToPx(context, 10);
        nameText = new TextView(context);
        // Width 0 with weight 1: the name takes whatever width the icon leaves.
        nameText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nameText.setPadding(padding, 0, padding, 0);
        nameText.setSingleLine();
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameText.setTextColor(Color.BLACK);
        addView(nameText);
        // 34 dip square with 10 dip padding on each side, leaving 14 dip for the image itself.
        int size = ParamUtils.dipToPx(context, 34);
        ImageView deleteIcon = new ImageView(context);
        deleteIcon.setLayoutParams(new LayoutParams(size, size));
        deleteIcon.setPadding(padding, padding, padding, padding);
        deleteIcon.setImageDrawable(ResourceManager.getInstance(context).getDrawable(67108877));
        deleteIcon.setOnClickListener(this);
        addView(deleteIcon);
    }

    public static int getItemHeight(Context context) {
        return ParamUtils.dipToPx(context, 40);
    }

    public void bind(String name, boolean selected) {
        this.name = name;
        nameText.setText(name);
        // Set on every bind, so a recycled row drops the tint of the name it showed before.
        setBackgroundColor(selected ? 0xffdcecfb : Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // Uses the name from the last bind; a tap before any bind passes null.
        listener.onDelete(name);
    }
}
