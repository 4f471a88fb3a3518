/*
 * Checks the cardholder name field.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * The holder's name: any text but blanks.
 */
public final class NameValidator extends FieldValidator {

    public NameValidator(PayCardDetailInputor inputor) {
        super(inputor);
    }

    @Override
    public String validate(String value) {
        // Null means valid; null, empty or whitespace-only text returns the prompt.
        return value == null || value.trim().length() == 0 ? "请输入持卡人姓名" : null;
    }
}
