package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * Checks one field of a card detail form: the message to show, or null when the value is right.
 */
public abstract class FieldValidator {
    protected final PayCardDetailInputor inputor;

    protected FieldValidator(PayCardDetailInputor inputor) {
        this.inputor = inputor;
    }

    public abstract String validate(String value);
}
