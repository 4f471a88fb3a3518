package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list in a popup window; its owner builds listView and sets the adapter.
 */
public final class PayPopupListView {
    public int popupType;
    public ListView listView;
    public final Context context;
    public final PopupWindow popupWindow;
    public ListAdapter adapter;

    public PayPopupListView(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** Opens the list under the anchor; a height of -2 wraps the rows. */
    public void show(View anchor, int width, int height) {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.showAsDropDown(anchor);
    }
}
