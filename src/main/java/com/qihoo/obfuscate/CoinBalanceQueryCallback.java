package com.qihoo.obfuscate;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.garvotor.outsdk.pay.component.PayHeaderBalanceView;

public final class CoinBalanceQueryCallback implements ResultCallback {
    final PayHeaderBalanceView balanceView;
    final boolean silent;

    public CoinBalanceQueryCallback(PayHeaderBalanceView balanceView, boolean silent) {
        this.balanceView = balanceView;
        this.silent = silent;
    }

    @Override
    public final void onResult(int resultCode, String errorMessage, Object httpResp) {
        BalanceResult balanceResp = (BalanceResult) httpResp;
        if (resultCode != 0) {
            ToastUtil.showToast(PayHeaderBalanceView.getCoinNetworkToastContext(this.balanceView), ResourceStrings.getString(StringKeys.network_not_connected), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        } else if (balanceResp == null) {
            PayLog.logDebug("RefreshBalance", "360币余额查询失败, HttpResp is null!");
            ToastUtil.showToast(PayHeaderBalanceView.getResultToastContext(this.balanceView), ResourceStrings.getString(StringKeys.qib_query_fail), Toast.LENGTH_SHORT);
        } else if (balanceResp.errorCode == 0) {
            PayHeaderBalanceView.setBalance(this.balanceView, balanceResp.balance);
            if (this.balanceView.shouldApplyBalance()) {
                PayHeaderBalanceView.applyBalance(this.balanceView);
            }
            if (!this.silent) {
                ToastUtil.showToast(PayHeaderBalanceView.getResultToastContext(this.balanceView), ResourceStrings.getString(StringKeys.qib_query_success), Toast.LENGTH_SHORT);
            }
        } else {
            PayLog.logDebug("RefreshBalance", "360币余额查询失败, ErrCode: " + balanceResp.errorCode);
            ToastUtil.showToast(PayHeaderBalanceView.getResultToastContext(this.balanceView), ResourceStrings.getString(StringKeys.qib_query_fail), Toast.LENGTH_SHORT);
        }
        if (PayHeaderBalanceView.getBalance(this.balanceView) == PayHeaderBalanceView.UNKNOWN) {
            PayHeaderBalanceView.getBalanceTextView(this.balanceView).setText("余额查询失败");
        } else {
            PayHeaderBalanceView.getBalanceTextView(this.balanceView).setText(
                    (PayHeaderBalanceView.getBalance(this.balanceView) / 100) + ResourceStrings.getString(StringKeys.coin));
        }
        PayHeaderBalanceView.onQueryFinished(this.balanceView);
        PayHeaderBalanceView.getRefreshView(this.balanceView).setVisibility(View.VISIBLE);
        if (PayHeaderBalanceView.getBalanceListener(this.balanceView) != null) {
            PayHeaderBalanceView.getBalanceListener(this.balanceView).onCoinBalanceRefreshed(PayHeaderBalanceView.getBalance(this.balanceView));
        }
    }
}
