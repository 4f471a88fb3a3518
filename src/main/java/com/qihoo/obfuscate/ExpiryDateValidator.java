/*
 * Checks the card's expiry date by delegating the whole rule to PayCardDetailInputor.checkExpiry,
 * whose message, or null when the date is valid, is returned unchanged.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * The card's expiry, MMYY, not yet past.
 */
public final class ExpiryDateValidator extends FieldValidator {

    public ExpiryDateValidator(PayCardDetailInputor inputor) {
        super(inputor);
    }

    @Override
    public String validate(String value) {
        return PayCardDetailInputor.checkExpiry(value);
    }
}
