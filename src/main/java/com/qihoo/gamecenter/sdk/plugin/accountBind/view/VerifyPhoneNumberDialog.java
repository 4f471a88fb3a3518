package com.qihoo.gamecenter.sdk.plugin.accountBind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.BindPhoneFlowHandler;
import com.qihoo.obfuscate.DialogListener;
import com.qihoo.obfuscate.JsonUtil;
import com.qihoo.obfuscate.VerifyPhoneTask;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The phone step of the bind flow: the user enters the phone and the server sends it an SMS code
 * (VerifyPhoneTask); then the flow goes to the SMS step (state 4) with the phone. This form puts
 * its rows one under the other; the subclasses are the other layouts.
 */
public class VerifyPhoneNumberDialog extends LinearLayout {

    public Context context;
    /** The phone the code was asked for. */
    public String phoneNumber;
    final BindPhoneFlowHandler handler;
    DialogListener listener;
    VerifyProgress progress;
    final TextView tipView;
    final EditText phoneInput;
    final TextView errorView;
    final Button sendButton;

    public VerifyPhoneNumberDialog(Activity activity, String sdkVersion, Intent intent, BindPhoneFlowHandler handler) {
        super(activity);
        this.context = activity;
        this.handler = handler;
        setOrientation(VERTICAL);
        float size = textSize();
        tipView = BindViews.text(activity, size - 2, BindViews.TIP_GREY);
        tipView.setVisibility(GONE);
        phoneInput = BindViews.input(activity, "请输入手机号", InputType.TYPE_CLASS_PHONE, size);
        errorView = BindViews.text(activity, size - 2, BindViews.ERROR_RED);
        errorView.setVisibility(GONE);
        sendButton = BindViews.button(activity, "获取验证码", size);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        arrange(BindViews.dp(activity, rowHeight()));
    }

    /** Tip, phone, error line and button, one under the other. */
    void arrange(int height) {
        addView(tipView, BindViews.row(LayoutParams.WRAP_CONTENT, 0));
        addView(phoneInput, BindViews.row(height, BindViews.dp(context, 8)));
        addView(errorView, BindViews.row(LayoutParams.WRAP_CONTENT, BindViews.dp(context, 4)));
        addView(sendButton, BindViews.row(height, BindViews.dp(context, 12)));
    }

    /** In dip. */
    float textSize() {
        return 15f;
    }

    /** Of the input and the button, in dip. */
    int rowHeight() {
        return 44;
    }

    void submit() {
        String phone = phoneInput.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            showError("请输入正确的11位手机号");
            return;
        }
        phoneNumber = phone;
        errorView.setVisibility(GONE);
        sendButton.setEnabled(false);
        if (progress != null) {
            progress.show();
        }
        new VerifyPhoneTask(this).execute();
    }

    void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(VISIBLE);
    }

    public void setVerifyProgress(VerifyProgress progress) {
        this.progress = progress;
    }

    public void setTipText(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(VISIBLE);
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        errorView.setVisibility(GONE);
        refresh();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Ready for another try. */
    public void refresh() {
        sendButton.setEnabled(true);
    }

    /** The phone step carries no code: UrlBuilder then asks the server to send one. */
    public static String getVerifyCode(VerifyPhoneNumberDialog dialog) {
        return null;
    }

    /** Sent: on to the SMS step, unless the account has this phone bound already. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void onVerifySuccess(VerifyPhoneNumberDialog dialog, String rawResponse) {
        if (dialog.progress != null) {
            dialog.progress.hide();
        }
        HashMap map = new HashMap();
        map.put("phone", dialog.phoneNumber);
        map.put("result", rawResponse);
        JSONObject reply = JsonUtil.parseJsonObject(rawResponse);
        JSONObject data = reply == null ? null : reply.optJSONObject("data");
        if (data != null && data.optBoolean("bound")) {
            dialog.showError("该手机号已绑定当前帐号");
            dialog.handler.changeUiState(3, -1, null);
        } else {
            dialog.handler.changeUiState(4, -1, map);
        }
        if (dialog.listener != null) {
            dialog.listener.onResult(map);
        }
    }

    public static void onVerifyFailed(VerifyPhoneNumberDialog dialog) {
        if (dialog.progress != null) {
            dialog.progress.hide();
        }
        dialog.showError("验证码发送失败，请确认手机号后重试");
        dialog.handler.changeUiState(3, -1, null);
    }
}
