/*
 * A two-row header for the pay page: the product with the order amount in yuan, then the coin
 * balance with a refresh link. refresh starts a GetBalanceTask whose CoinBalanceQueryCallback is
 * given this view, and the static accessors expose the balance, the balance text, the refresh link
 * and the toast contexts to code outside the class. onQueryFinished must be called once a query
 * ends, or every later refresh is ignored. applyBalance compares the stored balance with the order
 * amount.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.CoinBalanceQueryCallback;
import com.qihoo.obfuscate.GetBalanceTask;
import com.qihoo.obfuscate.ParamUtils;

/**
 * The pay page's header: what is bought and for how much, and the user's coin balance with a
 * "刷新" link that asks the server again (GetBalanceTask). Balances are in hundredths.
 */
public final class PayHeaderBalanceView extends LinearLayout {

    /** Hears a refreshed balance. */
    public interface BalanceListener {
        void onBalanceRefreshed(long balance, String adHost);

        void onCoinBalanceRefreshed(long balance);
    }

    /**
     * Sentinel for a balance not yet known; being negative, it is below any positive order amount
     * in applyBalance.
     */
    public static final long UNKNOWN = -999999999L;

    private final long amount;
    private final String qid;
    private final String accessToken;
    private final TextView balanceText;
    private final TextView refreshView;
    private long balance = UNKNOWN;
    private String homeLabelUrl;
    /** Nothing on the pay page needs to hear the balance, so none is set. */
    private BalanceListener balanceListener;
    /**
     * True from refresh until onQueryFinished, blocking overlapping queries.
     */
    private boolean querying;

    /** amount: the order's, in fen. */
    public PayHeaderBalanceView(Context context, String product, long amount, String qid, String accessToken) {
        super(context);
        this.amount = amount;
        this.qid = qid;
        this.accessToken = accessToken;
        setOrientation(VERTICAL);
        int pad = ParamUtils.dipToPx(context, 12.0F);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xfff4f8fd);
        // row adds each row to this view as it is made, so the order row sits above the account
        // row.
        LinearLayout order = row(context);
        order.addView(text(context, product, 0xff333333, 16.0F), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        // Splits fen into yuan and two-digit fen: 1250 shows as 12.50元, 5 as 0.05元.
        order.addView(text(context, String.format("%d.%02d元", amount / 100, amount % 100), 0xffff6600, 16.0F));
        LinearLayout account = row(context);
        account.addView(text(context, "账户余额：", 0xff666666, 13.3F));
        balanceText = text(context, "", 0xff333333, 13.3F);
        // Weight 1 lets the balance text take the width between its label and the refresh link.
        account.addView(balanceText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        refreshView = text(context, "刷新", 0xff3b7ddd, 13.3F);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(false);
            }
        });
        account.addView(refreshView);
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, ParamUtils.dipToPx(context, 3.0F), 0, ParamUtils.dipToPx(context, 3.0F));
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return row;
    }

    private static TextView text(Context context, String text, int color, float size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(context, size));
        return view;
    }

    /** Asks the server for the coin balance; silent: no toast when it arrives. */
    public void refresh(boolean silent) {
        // A tap or call while a query runs does nothing; the flag is cleared only by
        // onQueryFinished.
        if (querying) {
            return;
        }
        querying = true;
        // The link is hidden while the query runs; nothing in this class shows it again, and it is
        // exposed through getRefreshView.
        refreshView.setVisibility(GONE);
        balanceText.setText("正在查询...");
        new GetBalanceTask(getContext(), new CoinBalanceQueryCallback(this, silent)).execute(qid, accessToken);
    }

    /** Whether the balance is held against an order's amount. */
    public boolean shouldApplyBalance() {
        // An amount of zero or below means there is nothing for the balance to cover.
        return amount > 0;
    }

    /** Shows the balance in red when it does not cover the order. */
    public static void applyBalance(PayHeaderBalanceView v) {
        // Red when the balance is below the amount: a balance of 800 against an order of 1250 is
        // red, while 1250 or more keeps the dark text color.
        v.balanceText.setTextColor(v.balance < v.amount ? 0xffff5d4a : 0xff333333);
    }

    public static Context getResultToastContext(PayHeaderBalanceView v) {
        return v.getContext();
    }

    public static Context getNetworkToastContext(PayHeaderBalanceView v) {
        return v.getContext();
    }

    public static Context getCoinNetworkToastContext(PayHeaderBalanceView v) {
        return v.getContext();
    }

    public static void setBalance(PayHeaderBalanceView v, long balance) {
        v.balance = balance;
    }

    public static long getBalance(PayHeaderBalanceView v) {
        return v.balance;
    }

    public static void setHomeLabelUrl(PayHeaderBalanceView v, String url) {
        v.homeLabelUrl = url;
    }

    public static TextView getBalanceTextView(PayHeaderBalanceView v) {
        return v.balanceText;
    }

    public static View getRefreshView(PayHeaderBalanceView v) {
        return v.refreshView;
    }

    public static void onQueryFinished(PayHeaderBalanceView v) {
        v.querying = false;
    }

    public static BalanceListener getBalanceListener(PayHeaderBalanceView v) {
        return v.balanceListener;
    }
}
