package com.qihoo.obfuscate;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * Keeps a card number field to digits only, at most the given count, shown in groups of four.
 */
public final class CardNumberFormatter {

    private static final CardNumberFormatter INSTANCE = new CardNumberFormatter();

    public static CardNumberFormatter getInstance() {
        return INSTANCE;
    }

    /** "6222 0212 3456 7890 123" for the digits of text, cut to maxDigits. */
    public static String format(CharSequence text, int maxDigits) {
        StringBuilder out = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < text.length() && digits < maxDigits; i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                if (digits > 0 && digits % 4 == 0) {
                    out.append(' ');
                }
                out.append(c);
                digits++;
            }
        }
        return out.toString();
    }

    public void attach(EditText editText, final int maxDigits) {
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String formatted = format(s, maxDigits);
                // replacing re-enters this method once, with text that is already formatted
                if (!formatted.equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
            }
        });
    }
}
