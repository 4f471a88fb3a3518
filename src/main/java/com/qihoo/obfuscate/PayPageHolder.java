/*
 * Swaps pages in a container so it holds one at a time.
 */
package com.qihoo.obfuscate;

import android.view.ViewGroup;

import com.garvotor.outsdk.pay.view.PayPage;

/**
 * Shows one pay page at a time in its container.
 */
public final class PayPageHolder {
    public PayPage currentPage;
    private final ViewGroup container;

    public PayPageHolder(ViewGroup container) {
        this.container = container;
    }

    public void show(PayPage page) {
        // Clearing first keeps only the new page. currentPage is set before refresh runs.
        container.removeAllViews();
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentPage = page;
        page.refresh();
    }
}
