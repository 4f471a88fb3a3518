package com.qihoo.obfuscate;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.garvotor.outsdk.modules.Pay;

/**
 * The payment's result in a PayDialog. A failure's "重试" goes back to the pay page; otherwise
 * "完成" ends the pay screen with the result (as scheduleClose does by itself).
 */
public final class PayResultDialog {
    static final long CLOSE_DELAY = 3000L;
    final PaymentSession session;
    private PayDialog dialog;
    private boolean success;

    public PayResultDialog(PaymentSession session) {
        this.session = session;
    }

    public void markSuccess() {
        success = true;
    }

    /**
     * style 0: title and message (the alternative result text in place of the message when one
     * is set); 1: a failure, its title in red; 2: the title alone.
     */
    public void showResult(int style, String title, String message) {
        if (dialog != null) {
            dialog.dismiss();
        }
        session.message = message;
        final boolean retry = style == 1 && !success && session.resultCode == 1;
        dialog = new PayDialog(session.context);
        dialog.initializeLayout();
        dialog.setTitleBar(title, false);
        if (style == 1) {
            dialog.setTitleTextColor();
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!retry) {
                    Pay.finish(session.pay, true, 0L);
                }
            }
        };
        dialog.setButton(retry ? "重试" : "完成", close);
        String text = style == 0 && UserSession.altResultEnabled && !TextUtils.isEmpty(UserSession.altResultText)
                ? UserSession.altResultText : message;
        dialog.setMessage(style == 2 ? "" : text, null);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!retry) {
                    Pay.finish(session.pay, true, 0L);
                }
            }
        });
        dialog.show();
    }

    /** Reports the result now and closes the pay screen shortly after. */
    public void scheduleClose() {
        Pay.finish(session.pay, true, CLOSE_DELAY);
    }
}
