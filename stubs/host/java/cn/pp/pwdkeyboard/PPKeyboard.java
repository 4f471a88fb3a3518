package cn.pp.pwdkeyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pp.custom.PwdKeyboardException;

/**
 * Stand-in for the outside password keyboard library: a digit keypad in a dialog over the
 * activity. "确定" hands the typed password (6 digits) to the listener; closing the dialog
 * otherwise tells it the entry was cancelled.
 */
public class PPKeyboard {

    /** Hears what the keyboard yields. */
    public interface OnPwdKeyboardListener {
        void onPwdComplete(String password);

        void onPwdCancel();
    }

    private static final int LENGTH = 6;
    private final Activity activity;
    private OnPwdKeyboardListener listener;
    private Dialog dialog;
    private final StringBuilder typed = new StringBuilder();
    private TextView shown;
    private boolean completed;

    public PPKeyboard(Activity activity) {
        this.activity = activity;
    }

    public void setOnPwdKeyboardListener(OnPwdKeyboardListener listener) {
        this.listener = listener;
    }

    public void pwdKeyboardShow() throws PwdKeyboardException {
        if (activity.isFinishing()) {
            throw new PwdKeyboardException("activity is finishing");
        }
        typed.setLength(0);
        completed = false;
        dialog = new Dialog(activity);
        dialog.setTitle("请输入银行卡密码");
        LinearLayout pad = new LinearLayout(activity);
        pad.setOrientation(LinearLayout.VERTICAL);
        shown = new TextView(activity);
        shown.setGravity(Gravity.CENTER);
        shown.setTextSize(22);
        shown.setTextColor(Color.BLACK);
        pad.addView(shown);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                pad.addView(row);
            }
            final String key = keys[i];
            Button button = new Button(activity);
            button.setText(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(key);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(pad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // a keyboard dismissed to show a new one is not a cancel
                if (d == dialog && !completed && listener != null) {
                    listener.onPwdCancel();
                }
            }
        });
        dialog.show();
    }

    public void pwdKeyboardDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void press(String key) {
        if ("删除".equals(key)) {
            if (typed.length() > 0) {
                typed.setLength(typed.length() - 1);
            }
        } else if ("确定".equals(key)) {
            if (typed.length() == LENGTH) {
                completed = true;
                dialog.dismiss();
                if (listener != null) {
                    listener.onPwdComplete(typed.toString());
                }
            }
            return;
        } else if (typed.length() < LENGTH) {
            typed.append(key);
        }
        shown.setText("●●●●●●".substring(0, typed.length()));
    }
}
