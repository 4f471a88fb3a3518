/*
 * Handles the answer of the card-number check. It first closes the loading dialog, then shows a
 * toast on a network error or a failed answer; otherwise it completes the returned card from the
 * form and updates the form's detail rows. The form's card callback gets the card only when it
 * carries no error message, and null in every other case.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * The card number check has ended: a known card fills the form's detail rows; otherwise the
 * reason is shown. The form's card callback hears the card, or null.
 */
public final class CheckCardNumCallback implements ResultCallback {
    final PayCardDetailInputor inputor;

    public CheckCardNumCallback(PayCardDetailInputor inputor) {
        this.inputor = inputor;
    }

    @Override
    public void onResult(int errno, String errMsg, Object result) {
        LoadingDialog.INSTANCE.dismiss();
        CheckCardNumResult r = (CheckCardNumResult) result;
        BankCard card = null;
        if (errno != 0) {
            ToastUtil.showToast(inputor.getContext(), ResourceStrings.getString(StringKeys.network_not_connected));
        } else if (r == null || !r.isSuccess()) {
            ToastUtil.showToast(inputor.getContext(), r == null || TextUtils.isEmpty(r.errorMsg) ? "银行卡校验失败，请重试" : r.errorMsg);
        } else {
            card = r.bankCard;
            // A card answer without a number takes the one typed into the card field.
            if (TextUtils.isEmpty(card.getCardNumber())) {
                card.setCardNumber(inputor.getFieldValue(PayCardDetailInputor.CREDIT_CARD_ID));
            }
            if (TextUtils.isEmpty(card.getBankName())) {
                card.setErrorMsg("暂不支持该银行卡");
            }
            inputor.updateCardInfo(card);
            // An error message, including the one set just above for a missing bank name, is shown
            // as a toast and withholds the card from the callback.
            if (!TextUtils.isEmpty(card.getErrorMsg())) {
                ToastUtil.showToast(inputor.getContext(), card.getErrorMsg());
                card = null;
            } else {
                PayCardDetailInputor.setCardInfo(inputor, card);
            }
        }
        InputCallback callback = PayCardDetailInputor.getCardCallback(inputor);
        if (callback != null) {
            callback.onInputEvent(InputCallback.EVENT_CARD_CHECKED, card);
        }
    }
}
