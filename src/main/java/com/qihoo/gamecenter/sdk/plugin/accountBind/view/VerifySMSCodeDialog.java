/*
 * Builds and drives the SMS-code step: a tip naming the target phone, a numeric input, an error
 * line and a submit button. submit checks the input, stores it in smsCode, disables the button,
 * shows the optional progress overlay and starts VerifySmsCodeTask with this dialog. The static
 * methods handle a request's outcome. onBindSuccess moves the flow handler to state 6 and informs
 * the listener, handleVerifyFailed moves it to state 5, and showError shows a message and
 * re-enables submit. setVerifyProgress and setDialogListener must be called beforehand for the
 * overlay and the results to take effect.
 */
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
import com.qihoo.obfuscate.VerifySmsCodeTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The SMS step of the bind flow: the user enters the code sent to the phone, and the server
 * checks it and binds the phone (VerifySmsCodeTask); success is state 6. A wrong code is shown
 * and the step stays.
 */
public class VerifySMSCodeDialog extends LinearLayout {

    public Context context;
    /** The code entered. */
    public String smsCode;
    /**
     * Kept across show calls; it stays null until a show passes a phone.
     */
    String phoneNumber;
    final BindPhoneFlowHandler handler;
    DialogListener listener;
    VerifyProgress progress;
    final TextView tipView;
    final EditText codeInput;
    final TextView errorView;
    final Button submitButton;

    public VerifySMSCodeDialog(Activity activity, String sdkVersion, Intent intent, BindPhoneFlowHandler handler) {
        super(activity);
        this.context = activity;
        this.handler = handler;
        setOrientation(VERTICAL);
        // textSize and rowHeight are overridden by the popup subclasses and are called from this
        // constructor, so an override must not depend on subclass fields, which are not yet set at
        // this point.
        float size = textSize();
        int height = BindViews.dp(activity, rowHeight());
        // The tip and error texts are 2 dip smaller than the rows, e.g. 13 for the default 15 or
        // 11 for a popup's 13.
        tipView = BindViews.text(activity, size - 2, BindViews.TIP_GREY);
        codeInput = BindViews.input(activity, "请输入短信验证码", InputType.TYPE_CLASS_NUMBER, size);
        errorView = BindViews.text(activity, size - 2, BindViews.ERROR_RED);
        // Hidden until showError makes it visible.
        errorView.setVisibility(GONE);
        submitButton = BindViews.button(activity, "提交", size);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addView(tipView, BindViews.row(LayoutParams.WRAP_CONTENT, 0));
        addView(codeInput, BindViews.row(height, BindViews.dp(activity, 8)));
        addView(errorView, BindViews.row(LayoutParams.WRAP_CONTENT, BindViews.dp(activity, 4)));
        addView(submitButton, BindViews.row(height, BindViews.dp(activity, 12)));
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
        // Trimmed, so a code of only spaces counts as empty and is rejected without a request.
        String code = codeInput.getText().toString().trim();
        if (code.length() == 0) {
            showError(this, "请输入短信验证码");
            return;
        }
        smsCode = code;
        errorView.setVisibility(GONE);
        // Stays disabled until showError or refresh, so a second tap cannot start a second request
        // while one runs.
        submitButton.setEnabled(false);
        if (progress != null) {
            progress.show();
        }
        // The task receives this dialog, from which smsCode and getPhoneNumber are reachable.
        new VerifySmsCodeTask(this).execute();
    }

    public void setVerifyProgress(VerifyProgress progress) {
        this.progress = progress;
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    /** map "phone": the phone the code went to (none: the last one). */
    @SuppressWarnings("rawtypes")
    public void show(Map map) {
        // A map without a phone keeps the previous number, so showing the step again after going
        // back still names it.
        if (map != null && map.get("phone") != null) {
            phoneNumber = (String) map.get("phone");
        }
        tipView.setText("验证码已发送至 " + phoneNumber);
        errorView.setVisibility(GONE);
        // Clears the old code and re-enables submit for a fresh attempt.
        refresh();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Ready for another code. */
    public void refresh() {
        codeInput.setText("");
        submitButton.setEnabled(true);
    }

    /** Hands a step's answer ("result": the raw reply) to the listener. */
    @SuppressWarnings("rawtypes")
    public void notifyResult(Map map) {
        if (listener != null) {
            listener.onResult(map);
        }
    }

    public static String getPhoneNumber(VerifySMSCodeDialog dialog) {
        return dialog.phoneNumber;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void onBindSuccess(VerifySMSCodeDialog dialog, String json) {
        hideProgress(dialog);
        HashMap map = new HashMap();
        map.put("phone", dialog.phoneNumber);
        map.put("result", json);
        dialog.handler.changeUiState(6, 1, map);
        dialog.notifyResult(map);
    }

    /** A dialog left while its request ran has no tip to show. */
    public static boolean isErrorTipDisabled(VerifySMSCodeDialog dialog) {
        return dialog.getVisibility() != VISIBLE;
    }

    public static void handleVerifyFailed(VerifySMSCodeDialog dialog) {
        hideProgress(dialog);
        // State 5 with no extras; unlike showError, this leaves the submit button disabled.
        dialog.handler.changeUiState(5, -1, null);
    }

    /**
     * Serves both the empty-input check in submit and reported errors; it re-enables submit so the
     * user can retry.
     */
    public static void showError(VerifySMSCodeDialog dialog, String message) {
        hideProgress(dialog);
        dialog.errorView.setText(message);
        dialog.errorView.setVisibility(VISIBLE);
        dialog.submitButton.setEnabled(true);
    }

    private static void hideProgress(VerifySMSCodeDialog dialog) {
        // progress is optional; without setVerifyProgress no overlay is shown or hidden.
        if (dialog.progress != null) {
            dialog.progress.hide();
        }
    }
}
