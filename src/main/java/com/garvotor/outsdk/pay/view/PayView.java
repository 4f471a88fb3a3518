/*
 * Builds the pay screen as a column: a 48dp blue title bar (back, page title, history link) above
 * a content frame that PayPageHolder fills with the current page. The constructor creates the main
 * page before the PaymentSession, which receives it, and then the page holder. showPage swaps the
 * page, copies its title into the bar, and shows the history link only on the main page. The
 * history page is created on the first request and reused after that. Back from the history
 * returns to the main page. Back on the main page reports the result through Pay.notifyResult.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.modules.Pay;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.PayPageHolder;
import com.qihoo.obfuscate.PaymentSession;

/**
 * The pay screen: a title bar ("返回", the page's title, "支付记录") over the shown page, the pay
 * page or the history page.
 */
public final class PayView extends LinearLayout {
    /**
     * The request code matched in onActivityResult; results with any other code are ignored.
     */
    public static final int COIN_REQUEST = 2;

    public final PaymentSession session;
    public final PayPageHolder pageHolder;
    final Pay pay;
    final PayMainPage mainPage;
    private PayHistoryPage historyPage;
    private final TextView title;
    private final TextView historyLink;

    public PayView(Pay pay) {
        super(Pay.getActivity(pay));
        this.pay = pay;
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xff3b7ddd);
        addView(bar, LayoutParams.MATCH_PARENT, ParamUtils.dipToPx(getContext(), 48.0F));
        TextView back = barText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        bar.addView(back, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        title = barText("");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Weight 1 with zero width lets the title take all the space between the two side links.
        bar.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        historyLink = barText("支付记录");
        historyLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory();
            }
        });
        bar.addView(historyLink, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        FrameLayout content = new FrameLayout(getContext());
        // Zero height with weight 1 makes the content fill everything below the bar.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
        mainPage = new PayMainPage(this);
        // The main page's click listeners read payView.session only when clicked, which is after
        // this assignment, so building the page first is safe for them.
        session = new PaymentSession(pay, mainPage);
        pageHolder = new PayPageHolder(content);
        showPage(mainPage);
    }

    private TextView barText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xffffffff);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(getContext(), 16.0F));
        int pad = ParamUtils.dipToPx(getContext(), 12.0F);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    private void showPage(PayPage page) {
        pageHolder.show(page);
        title.setText(page.title);
        // INVISIBLE rather than GONE keeps the link's space, so the title keeps the same width and
        // position on both pages.
        historyLink.setVisibility(page == mainPage ? VISIBLE : INVISIBLE);
    }

    public void showHistory() {
        if (historyPage == null) {
            historyPage = new PayHistoryPage(getContext(), Pay.getIntent(pay));
        }
        showPage(historyPage);
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == COIN_REQUEST) {
            session.onCoinResult(resultCode);
        }
    }

    /** Back on the screen: the balance may have changed meanwhile. */
    public void onResume() {
        mainPage.header.refresh(true);
    }

    /** Back from the history goes to the pay page; from the pay page it reports and lets the screen close. */
    public boolean onBackPressed() {
        // Any page other than the main page returns to it; false keeps the screen open.
        if (pageHolder.currentPage != mainPage) {
            showPage(mainPage);
            return false;
        }
        Pay.notifyResult(pay);
        return true;
    }
}
