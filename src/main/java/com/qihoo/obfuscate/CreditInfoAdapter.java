/*
 * Adapter for the popup list that reads the items from the owner's display list on every call, so
 * the count and rows follow that list. Each row is a reused or new PayImgTextView, laid out with a
 * left icon and HTML text.
 */
package com.qihoo.obfuscate;

import android.graphics.Color;
import android.text.Html;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.garvotor.outsdk.pay.component.PayImgTextView;
import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;

import java.util.List;

/**
 * The rows of a PayPopupCreditInfo's popup: its display entries, each an icon and an HTML label.
 */
public final class CreditInfoAdapter extends BaseAdapter {
    final PayPopupCreditInfo owner;

    public CreditInfoAdapter(PayPopupCreditInfo owner) {
        this.owner = owner;
    }

    private List items() {
        return PayPopupCreditInfo.getDisplayItems(owner);
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView, or one of any other type, is replaced by a new row.
        PayImgTextView row = convertView instanceof PayImgTextView ? (PayImgTextView) convertView
                : new PayImgTextView(owner.getContext());
        // Each item is a Pair whose first value is an Integer drawable id and whose second value
        // is the label's HTML.
        Pair item = (Pair) getItem(position);
        // The icon is drawn 16dip square, with 10dip side padding and a 40dip row height.
        int size = ParamUtils.dipToPx(owner.getContext(), 16.0F);
        int pad = ParamUtils.dipToPx(owner.getContext(), 10.0F);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ParamUtils.dipToPx(owner.getContext(), 40.0F)));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, 0, pad, 0);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(owner.getContext(), 13.3F));
        row.setImagePosition(PayImgTextView.LEFT);
        row.setImageDrawable(PayPopupCreditInfo.getResourceHelper(owner).getDrawable(((Integer) item.first).intValue()), size, size);
        // String.valueOf turns a null label into the text "null".
        row.setText(Html.fromHtml(String.valueOf(item.second)));
        return row;
    }
}
