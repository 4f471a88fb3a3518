/*
 * Checks the bank-card form's phone field against the inputor's PHONE_PATTERN.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * The phone the bank holds for the card.
 */
public final class PhoneValidator extends FieldValidator {

    public PhoneValidator(PayCardDetailInputor inputor) {
        super(inputor);
    }

    @Override
    public String validate(String value) {
        // Null means valid; a null value or any mismatch yields the error text to show.
        return value != null && PayCardDetailInputor.PHONE_PATTERN.matcher(value).matches() ? null : "请输入正确的手机号";
    }
}
