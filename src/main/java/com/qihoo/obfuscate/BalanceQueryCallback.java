package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.garvotor.outsdk.pay.component.PayHeaderBalanceView;

public final class BalanceQueryCallback implements ResultCallback {
    final PayHeaderBalanceView balanceView;
    final boolean silent;

    public BalanceQueryCallback(PayHeaderBalanceView balanceView, boolean silent) {
        this.balanceView = balanceView;
        this.silent = silent;
    }

    @Override
    public final void onResult(int resultCode, String errorMessage, Object httpResp) {
        String adHost;
        BalanceQueryResponse balanceQueryResp = (BalanceQueryResponse) httpResp;
        adHost = "";
        if (resultCode != 0) {
            ToastUtil.showToast(PayHeaderBalanceView.getNetworkToastContext(this.balanceView), ResourceStrings.getString(StringKeys.network_not_connected), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        } else if (balanceQueryResp == null) {
            PayLog.logDebug("RefreshBalance", "Mo9信用余额查询失败, HttpResp is null!");
            ToastUtil.showToast(PayHeaderBalanceView.getResultToastContext(this.balanceView), ResourceStrings.getString(StringKeys.qib_query_fail), Toast.LENGTH_SHORT);
        } else if (balanceQueryResp.isSuccess()) {
            long balanceCoin = ParamUtils.parseLong(balanceQueryResp.balance);
            long giftBalanceCoin = ParamUtils.parseLong(balanceQueryResp.giftBalance);
            if (giftBalanceCoin > 0) {
                balanceCoin += giftBalanceCoin;
            }
            if (!TextUtils.isEmpty(balanceQueryResp.balance)) {
                PayHeaderBalanceView.setBalance(this.balanceView, balanceCoin * 100);
            }
            adHost = balanceQueryResp.adHost;
            if (!TextUtils.isEmpty(adHost)) {
                PayConfig.setAdHost(adHost);
            }
            String homeLabelUrl = balanceQueryResp.homeLabelUrl;
            if (TextUtils.isEmpty(homeLabelUrl) || "NULL".equalsIgnoreCase(homeLabelUrl)) {
                PayHeaderBalanceView.setHomeLabelUrl(this.balanceView, null);
            } else {
                PayHeaderBalanceView.setHomeLabelUrl(this.balanceView, homeLabelUrl);
            }
            if (!this.silent) {
                ToastUtil.showToast(PayHeaderBalanceView.getResultToastContext(this.balanceView), ResourceStrings.getString(StringKeys.qib_query_success), Toast.LENGTH_SHORT);
            }
        } else {
            PayLog.logDebug("RefreshBalance", "Mo9信用余额查询失败, ErrCode: " + balanceQueryResp.errorCode);
            ToastUtil.showToast(PayHeaderBalanceView.getResultToastContext(this.balanceView), ResourceStrings.getString(StringKeys.qib_query_fail), Toast.LENGTH_SHORT);
        }
        if (PayHeaderBalanceView.getBalance(this.balanceView) == PayHeaderBalanceView.UNKNOWN) {
            PayHeaderBalanceView.getBalanceTextView(this.balanceView).setText("余额查询失败");
        } else {
            PayHeaderBalanceView.getBalanceTextView(this.balanceView).setText(
                    (PayHeaderBalanceView.getBalance(this.balanceView) / 100) + ResourceStrings.getString(StringKeys.yuan));
        }
        PayHeaderBalanceView.onQueryFinished(this.balanceView);
        PayHeaderBalanceView.getRefreshView(this.balanceView).setVisibility(View.VISIBLE);
        if (PayHeaderBalanceView.getBalanceListener(this.balanceView) != null) {
            PayHeaderBalanceView.getBalanceListener(this.balanceView).onBalanceRefreshed(PayHeaderBalanceView.getBalance(this.balanceView), adHost);
        }
    }
}
