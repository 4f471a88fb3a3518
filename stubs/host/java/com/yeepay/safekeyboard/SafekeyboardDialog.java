package com.yeepay.safekeyboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the outside safe keyboard library: a dialog with its own digit keys, so the card
 * password never passes the system keyboard. Its digits are shuffled when asked; "完成" hands the
 * typed password to the callback and closes the dialog.
 */
public class SafekeyboardDialog extends Dialog {

    /** Receives the typed password. */
    public interface OnPasswordCallback {
        void onPassword(String password);
    }

    private final StringBuilder typed = new StringBuilder();
    private final TextView shown;
    private final boolean showPlain;
    private OnPasswordCallback callback;

    /** shuffle: the digit keys in a random order; showPlain: the typed digits shown, not dots. */
    public SafekeyboardDialog(Context context, boolean shuffle, boolean showPlain) {
        super(context);
        this.showPlain = showPlain;
        setTitle("安全键盘");
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i <= 9; i++) {
            keys.add(String.valueOf(i));
        }
        if (shuffle) {
            Collections.shuffle(keys);
        }
        keys.add(9, "删除");
        keys.add("完成");
        LinearLayout pad = new LinearLayout(context);
        pad.setOrientation(LinearLayout.VERTICAL);
        shown = new TextView(context);
        shown.setGravity(Gravity.CENTER);
        shown.setTextSize(22);
        shown.setTextColor(Color.BLACK);
        pad.addView(shown);
        LinearLayout row = null;
        for (int i = 0; i < keys.size(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                pad.addView(row);
            }
            final String key = keys.get(i);
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(key);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(pad);
    }

    public void setPasswordCallback(OnPasswordCallback callback) {
        this.callback = callback;
    }

    private void press(String key) {
        if ("完成".equals(key)) {
            dismiss();
            if (callback != null) {
                callback.onPassword(typed.toString());
            }
            return;
        }
        if ("删除".equals(key)) {
            if (typed.length() > 0) {
                typed.setLength(typed.length() - 1);
            }
        } else {
            typed.append(key);
        }
        shown.setText(showPlain ? typed : typed.toString().replaceAll(".", "●"));
    }
}
