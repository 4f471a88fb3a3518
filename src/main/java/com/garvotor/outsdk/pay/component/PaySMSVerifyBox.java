package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.DialogButtonBar;
import com.qihoo.obfuscate.GetVerifyCodeTask;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.ResultCallback;
import com.qihoo.obfuscate.SmsVerifyCallback;
import com.qihoo.obfuscate.VerifyCodeResult;

/**
 * The SMS code box of a bank-card order: the code field, a "获取验证码" button that asks the
 * server to send a code (GetVerifyCodeTask) and then counts down until another may be asked for,
 * and a tips line.
 */
public final class PaySMSVerifyBox extends LinearLayout {
    public final Context context;
    private final EditText codeEdit;
    private final TextView sendButton;
    private final TextView tipsView;
    /** Hears 65297 (0xFF11) when a code was sent: nothing on the pay page needs it, so none is set. */
    private ResultCallback callback;
    private Intent intent;
    private String orderId;
    private String phone;
    private long secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                sendButton.setText("重新获取(" + secondsLeft-- + ")");
                postDelayed(this, 1000L);
            } else {
                sendButton.setText("重新获取");
                sendButton.setEnabled(true);
            }
        }
    };

    public PaySMSVerifyBox(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        codeEdit = new EditText(context);
        codeEdit.setHint("短信验证码");
        codeEdit.setSingleLine();
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleTextSize(context, 13.3F));
        row.addView(codeEdit, new LayoutParams(0, ParamUtils.dipToPx(context, 44.0F), 1.0F));
        sendButton = DialogButtonBar.createButton(context, "获取验证码");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, ParamUtils.dipToPx(context, 40.0F));
        params.leftMargin = ParamUtils.dipToPx(context, 10.0F);
        row.addView(sendButton, params);
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleTextSize(context, 12.0F));
        addView(tipsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setVisibility(GONE);
    }

    /** Shows the box for an order; the server already sent a code (sent), or one is asked for now. */
    public void start(Intent intent, String orderId, String phone, int codeLength, boolean sent) {
        this.intent = intent;
        this.orderId = orderId;
        this.phone = phone;
        codeEdit.setText("");
        codeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(codeLength > 0 ? codeLength : 6)});
        setVisibility(VISIBLE);
        if (sent) {
            setVerifyTips(VerifyCodeResult.getResponseMsg(orderId));
            onCodeSent(this);
        } else {
            sendCode();
        }
    }

    /** Hides the box and stops its countdown. */
    public void reset() {
        removeCallbacks(tick);
        orderId = null;
        codeEdit.setText("");
        setVerifyTips("");
        setResendEnabled(true);
        sendButton.setText("获取验证码");
        setVisibility(GONE);
    }

    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    void sendCode() {
        setResendEnabled(false);
        setVerifyTips("正在发送验证码...");
        new GetVerifyCodeTask(context, intent, new SmsVerifyCallback(this)).execute(orderId, phone);
    }

    public void setVerifyTips(String tips) {
        setVerifyTips(tips, 0xff666666);
    }

    public void setVerifyTips(String tips, int color) {
        tipsView.setText(tips);
        tipsView.setTextColor(color);
    }

    public void setResendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    /** A code went out: the button waits out the server's interval before another may be asked for. */
    public static void onCodeSent(PaySMSVerifyBox box) {
        box.removeCallbacks(box.tick);
        box.secondsLeft = VerifyCodeResult.getInterval(box.orderId);
        box.setResendEnabled(false);
        box.codeEdit.requestFocus();
        box.tick.run();
    }

    public static ResultCallback getCallback(PaySMSVerifyBox box) {
        return box.callback;
    }
}
