/*
 * Restricts an ID number field to digits and x or X, while reporting a plain text input type.
 */
package com.qihoo.obfuscate;

import android.text.InputType;
import android.text.method.NumberKeyListener;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * Lets an ID number field take digits and X only.
 */
public final class IdCardKeyListener extends NumberKeyListener {
    /**
     * NumberKeyListener drops any typed character that is not in this array.
     */
    private static final char[] ACCEPTED = "0123456789xX".toCharArray();
    public IdCardKeyListener(PayCardDetailInputor inputor) {
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        // A text class rather than a number class, so the keyboard can offer the letter X.
        return InputType.TYPE_CLASS_TEXT;
    }
}
