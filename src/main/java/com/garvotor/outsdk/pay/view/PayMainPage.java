/*
 * Builds the pay page as one column: the order and balance header, the bound-card picker, a bank
 * label, the new-card inputor, the SMS box, the pay button and a coin-payment button. A picker
 * selection sets selectedCard, shows either the picker's card info or the inputor, and resets the
 * session's pay state. A pay click depends on the session. While an order holds an orderId it
 * confirms with the SMS code and, if asked, the card password. Otherwise it pays with the bound
 * card, or for a new card it first checks the number and then pays with the inputor's fields.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.modules.Pay;
import com.garvotor.outsdk.pay.component.PayCardDetailInputor;
import com.garvotor.outsdk.pay.component.PayHeaderBalanceView;
import com.garvotor.outsdk.pay.component.PayImgTextView;
import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;
import com.garvotor.outsdk.pay.component.PaySMSVerifyBox;
import com.qihoo.obfuscate.BankCard;
import com.qihoo.obfuscate.BankIcons;
import com.qihoo.obfuscate.CardPayResult;
import com.qihoo.obfuscate.CreditCardManager;
import com.qihoo.obfuscate.DialogButtonBar;
import com.qihoo.obfuscate.InputCallback;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.PayViewListener;
import com.qihoo.obfuscate.ResultCallback;
import com.qihoo.obfuscate.ToastUtil;
import com.qihoo.obfuscate.UiUtils;
import com.qihoo.obfuscate.UserSession;

import java.util.List;

/**
 * The pay page: the header (order and balance), bank-card payment with a bound card picked from
 * the list or a new card's details (checked by number first), the SMS box of an order that asks
 * for a code, the pay button, and coin payment.
 */
public final class PayMainPage extends PayPage implements PayViewListener, InputCallback {
    /**
     * Given to the picker as the entry after the bound cards, and set as its label when that entry
     * is chosen.
     */
    static final String ADD_CARD = "添加新的银行卡";

    final PayView payView;
    final Intent intent;
    public final PayHeaderBalanceView header;
    final PayPopupCreditInfo picker;
    final PayImgTextView bankLabel;
    public final PayCardDetailInputor inputor;
    final PaySMSVerifyBox smsBox;
    final TextView payButton;
    /**
     * The list last handed to showCards; refresh compares it by reference, so it redraws only when
     * CreditCardManager returns a different list object.
     */
    private List<BankCard> cards;
    /** The bound card paid with; null while a new card is entered. */
    private BankCard selectedCard;

    PayMainPage(PayView payView) {
        super(payView.getContext(), "支付中心");
        this.payView = payView;
        // The intent's product_name, pay_amount and access_token extras are read here and again in
        // refresh and onPayClick.
        intent = Pay.getIntent(payView.pay);
        // Long.parseLong throws NumberFormatException when pay_amount is missing or not a whole
        // number, so the page cannot be built without it.
        header = new PayHeaderBalanceView(getContext(), intent.getStringExtra("product_name"),
                Long.parseLong(intent.getStringExtra("pay_amount")), UserSession.userId, intent.getStringExtra("access_token"));
        body.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        body.addView(section("银行卡支付"), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        picker = new PayPopupCreditInfo(getContext());
        picker.buildLayout(0);
        picker.setListener(this);
        body.addView(picker, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bankLabel = new PayImgTextView(getContext());
        bankLabel.setTextColor(0xff333333);
        bankLabel.setPadding(0, 0, 0, dp(8));
        // Hidden until a new card's number is checked (EVENT_CARD_CHECKED), and hidden again on
        // every picker selection.
        bankLabel.setVisibility(GONE);
        body.addView(bankLabel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputor = new PayCardDetailInputor(getContext());
        inputor.initContainer(0);
        inputor.setCardCallback(this);
        body.addView(inputor, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        smsBox = new PaySMSVerifyBox(getContext());
        body.addView(smsBox, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // button() adds the view to body itself, so the order of these calls is the order on
        // screen: the pay button comes right under the SMS box.
        payButton = button("下一步", dp(12));
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClick();
            }
        });
        body.addView(section("其他支付方式"), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Not kept as a field; only its listener needs it.
        TextView coinButton = button("Q币支付", 0);
        coinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payView.session.payByCoin();
            }
        });
        // Loads the balance once at build; PayView.onResume asks again each time the screen comes
        // back.
        header.refresh(true);
    }

    private int dp(float dip) {
        return ParamUtils.dipToPx(getContext(), dip);
    }

    private TextView section(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(0xff333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(getContext(), 15.0F));
        view.setPadding(0, dp(16), 0, dp(8));
        return view;
    }

    /**
     * Adds a full-width button 44dp high with the given top margin in px to body, and returns it
     * so the caller can attach a listener.
     */
    private TextView button(String text, int top) {
        TextView button = DialogButtonBar.createButton(getContext(), text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44));
        params.topMargin = top;
        body.addView(button, params);
        return button;
    }

    /** Shows the user's bound cards (from CreditCardManager, fetched when not at hand). */
    @Override
    public void refresh() {
        if (CreditCardManager.isCardsLoaded()) {
            if (cards != CreditCardManager.getCards()) {
                showCards(CreditCardManager.getCards());
            }
        } else {
            // The callback ignores errno and errMsg and shows whatever list CreditCardManager
            // holds after the call.
            CreditCardManager.getBindCards(getContext(), UserSession.userId, intent.getStringExtra("access_token"),
                    "user_query", new ResultCallback() {
                        @Override
                        public void onResult(int errno, String errMsg, Object result) {
                            showCards(CreditCardManager.getCards());
                        }
                    });
        }
    }

    private void showCards(List<BankCard> list) {
        cards = list;
        // With no bound cards the picker is hidden, but it still receives the list and the
        // add-card label.
        picker.setVisibility(list.isEmpty() ? GONE : VISIBLE);
        picker.setBoundCardList(list, ADD_CARD);
    }

    /** The picker's entry changed: a bound card, or (past the cards it shows) a new card. */
    @Override
    public void onViewEvent(int event, View source, int value) {
        if (event != EVENT_SELECTION) {
            return;
        }
        // Indices below the picker's display count map to the card at the same index in cards; any
        // index at or past it is the add-card entry. With two cards shown, value 1 picks
        // cards.get(1), and value 2 gives null, a new card.
        selectedCard = value < PayPopupCreditInfo.getDisplayItems(picker).size() ? cards.get(value) : null;
        bankLabel.setVisibility(GONE);
        if (selectedCard != null) {
            picker.setBankInfo(selectedCard);
            inputor.setVisibility(GONE);
        } else {
            picker.setAddCardLabel(ADD_CARD);
            inputor.setVisibility(VISIBLE);
            inputor.showBankCardRow();
        }
        // another entry drops an order still waiting for its code
        payView.session.resetPayState();
    }

    void onPayClick() {
        String token = intent.getStringExtra("access_token");
        // A non-null orderId means an order waits for its SMS code, so this branch always returns
        // before any new payment is built.
        if (payView.session.orderId != null) {
            String code = smsBox.getCode();
            String pwd = inputor.getFieldValue(PayCardDetailInputor.FAKE_PWD_ID);
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(getContext(), "请输入短信验证码");
            } else if (payView.session.needCardPwd && TextUtils.isEmpty(pwd)) {
                // Opens the password keyboard instead of confirming; onInputEvent's EVENT_DONE
                // calls onPayClick again, and then pwd is checked once more.
                inputor.showPaypalKeyboard(this);
            } else {
                payView.session.confirm(code, pwd);
            }
            return;
        }
        // A 12-slot array: slot 5 holds the amount and slot 11 holds "1". A bound card fills slot
        // 0 with its bind id, and a new card has its slots filled by inputor.fillParams.
        String[] params = new String[12];
        params[5] = intent.getStringExtra("pay_amount");
        params[11] = "1";
        if (selectedCard != null) {
            params[0] = selectedCard.getBindId();
            payView.session.payByCard(params, selectedCard.getPhone());
            return;
        }
        // A non-null pair holds the field to focus and the message to show, and blocks the
        // payment.
        Pair error = inputor.validateFields();
        if (error != null) {
            ToastUtil.showToast(getContext(), (String) error.second);
            ((EditText) error.first).requestFocus();
        } else if (inputor.getState() == 0) {
            BankCard card = inputor.buildCardInfo();
            if (card == null) {
                ToastUtil.showToast(getContext(), "请输入银行卡卡号");
            } else {
                inputor.verifyBankCard(card, UserSession.userId, token);
            }
        } else {
            inputor.fillParams(params);
            // After fillParams, slot 4 is passed on as the phone the SMS goes to.
            payView.session.payByCard(params, params[4]);
        }
    }

    /** The order waits for its SMS code (and the card's password, when it asks for it). */
    public void showSmsBox(CardPayResult order, String phone) {
        // hasSendSms is a 0/1 flag from the order; the box also receives the order id, the phone
        // and the expected code length.
        smsBox.start(intent, order.orderId, phone, order.smsCodeLen, order.hasSendSms == 1);
        payButton.setText("确认支付");
        if (order.needCardPwd == 1) {
            inputor.showPaypalKeyboard(this);
        }
    }

    public void resetPayState() {
        smsBox.reset();
        // "下一步" shows only for a new card still at inputor state 0. A bound card, or a new card
        // past state 0, shows "确认支付".
        payButton.setText(selectedCard == null && inputor.getState() == 0 ? "下一步" : "确认支付");
    }

    public void onVerifyNoRetry() {
        ToastUtil.showToast(getContext(), "订单已失效，请重新支付");
    }

    public void hideKeyboard() {
        // getContext() is the Activity that PayView was created with, so the cast holds for this
        // page.
        UiUtils.hideKeyboard((Activity) getContext());
    }

    @Override
    public void onInputEvent(int event, Object data) {
        if (event == EVENT_DONE) {
            onPayClick();
        } else if (event == EVENT_CARD_CHECKED && data != null) {
            BankCard card = (BankCard) data;
            bankLabel.setImageDrawable(BankIcons.getBankIcon(getContext(), card.getBankCode()), dp(16), dp(16));
            // CARD_TYPE_NAMES is indexed by the card type, giving text such as the bank name, the
            // type name, then "尾号" and the tail digits.
            bankLabel.setText(card.getBankName() + " " + BankCard.CARD_TYPE_NAMES[card.getCardType()] + "  尾号 " + card.getTailNumber());
            bankLabel.setVisibility(VISIBLE);
            payButton.setText("确认支付");
        } else if (event == EVENT_PASSWORD && data == null) {
            ToastUtil.showToast(getContext(), "请输入银行卡密码后完成支付");
        }
    }
}
