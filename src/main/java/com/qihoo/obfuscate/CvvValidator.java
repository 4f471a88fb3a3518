/*
 * Field validator for the CVV that hands the value to PayCardDetailInputor.checkCvv and returns
 * its answer unchanged.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * The card's three-digit check code.
 */
public final class CvvValidator extends FieldValidator {

    public CvvValidator(PayCardDetailInputor inputor) {
        super(inputor);
    }

    @Override
    public String validate(String value) {
        return PayCardDetailInputor.checkCvv(value);
    }
}
