package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * The card number: 15 to 19 digits passing the Luhn check.
 */
public final class CardNumberValidator extends FieldValidator {

    public CardNumberValidator(PayCardDetailInputor inputor) {
        super(inputor);
    }

    @Override
    public String validate(String value) {
        return PayCardDetailInputor.isValidCardNumber(value) ? null : "请输入正确的银行卡号";
    }
}
