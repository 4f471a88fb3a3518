/*
 * Checks the card password field.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * The card's password: six digits.
 */
public final class PasswordValidator extends FieldValidator {

    public PasswordValidator(PayCardDetailInputor inputor) {
        super(inputor);
    }

    @Override
    public String validate(String value) {
        // \d matches only 0-9 here. 12345, 1234567 or null return the prompt, and null means
        // valid.
        return value != null && value.matches("\\d{6}") ? null : "请输入6位数字取款密码";
    }
}
