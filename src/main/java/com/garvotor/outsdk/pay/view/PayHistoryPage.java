/*
 * A PayPage listing the user's payments, loaded in pages by HistoryRecordTask. Each load passes
 * the number of records already held as the offset; a good response appends its records and their
 * rows, and onLoaded then sets the footer from the record count and the server's total. records
 * and the children of rows grow together in the same order, which refresh relies on to pair each
 * row with its record.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.CancelableCallback;
import com.qihoo.obfuscate.HistoryCallback;
import com.qihoo.obfuscate.HistoryRecordTask;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.PayRecord;
import com.qihoo.obfuscate.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's pay history, a page (HistoryRecordTask) at a time: a row per payment that a tap
 * opens and closes, and "加载更多" while the server holds more.
 */
public final class PayHistoryPage extends PayPage implements HistoryCallback {
    final Intent intent;
    final LinearLayout rows;
    final TextView moreView;
    final List<PayRecord> records = new ArrayList<PayRecord>();
    /** When the page opened: a record timed after it has its title in orange. */
    private final long now = System.currentTimeMillis();
    private int total;
    private boolean loading;

    PayHistoryPage(Context context, Intent payIntent) {
        super(context, "支付记录");
        // A copy of the pay intent with Type set to all, so the caller's intent is left unchanged.
        intent = new Intent(payIntent).putExtra("Type", "all");
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        body.addView(rows, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        moreView = new TextView(context);
        moreView.setGravity(Gravity.CENTER);
        moreView.setTextColor(0xff3b7ddd);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(context, 14.0F));
        moreView.setPadding(0, ParamUtils.dipToPx(context, 12.0F), 0, ParamUtils.dipToPx(context, 12.0F));
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        body.addView(moreView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The first page is asked for as soon as the page is built.
        loadMore();
    }

    /** Asks for the page after the records shown. */
    public void loadMore() {
        // loading stays true until onLoaded, so taps while a page is on the way are ignored.
        if (loading) {
            return;
        }
        loading = true;
        moreView.setText("正在加载...");
        // records.size() is the offset: with 10 records held, the next request starts after them.
        HistoryRecordTask task = new HistoryRecordTask(getContext(), records.size(), intent);
        task.setCallback(new CancelableCallback() {
            @Override
            public void onResult(int errno, String errMsg, JSONObject content) {
                // Records are added only when both errno and the response's error_code are 0;
                // otherwise the response's error text is toasted, and with no content nothing is
                // shown.
                if (errno == 0 && content != null && content.optInt("error_code", -1) == 0) {
                    add(content);
                } else if (content != null) {
                    ToastUtil.showToast(getContext(), content.optString("error"));
                }
            }
        });
        task.setCallback((HistoryCallback) this);
        task.execute((Object[]) new String[0]);
    }

    void add(JSONObject content) {
        // total is replaced by each page's value, as the count the server reports.
        total = content.optInt("total");
        JSONArray list = content.optJSONArray("records");
        // A missing records array adds nothing.
        for (int i = 0; list != null && i < list.length(); i++) {
            final PayRecord record = PayRecord.fromJson(list.optJSONObject(i));
            records.add(record);
            final PayRecordListItemView row = new PayRecordListItemView(getContext(), intent);
            row.updateUi(record, now);
            row.collapse();
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.isExpanded()) {
                        row.collapse();
                    } else {
                        // The record is marked clicked before its details are shown.
                        record.clicked = true;
                        row.showExpand(record);
                    }
                }
            });
            rows.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onLoaded() {
        loading = false;
        // With a total of 25: after 10 records the footer reads 加载更多 and is clickable, at 25 it is
        // hidden; with no records and a total of 0 it stays visible as 暂无支付记录 and cannot be
        // tapped.
        moreView.setText(records.isEmpty() ? "暂无支付记录" : "加载更多");
        moreView.setClickable(records.size() < total);
        moreView.setVisibility(records.isEmpty() || records.size() < total ? VISIBLE : GONE);
    }

    @Override
    public void refresh() {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Row i belongs to records[i], since add appends both together; expanded rows also
            // redraw their details.
            PayRecordListItemView row = (PayRecordListItemView) rows.getChildAt(i);
            row.updateUi(records.get(i), now);
            if (row.isExpanded()) {
                row.showExpand(records.get(i));
            }
        }
    }
}
