package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.component.PayCardDetailInputor;

/**
 * The holder's resident ID number: 17 digits and a check character (digit or X) that the
 * national standard's weighted sum mod 11 gives.
 */
public final class IdCardValidator extends FieldValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    public IdCardValidator(PayCardDetailInputor inputor) {
        super(inputor);
    }

    @Override
    public String validate(String value) {
        if (value == null || !value.matches("\\d{17}[0-9X]")) {
            return "请输入18位身份证号码";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (value.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECKS.charAt(sum % 11) == value.charAt(17) ? null : "身份证号码不正确";
    }
}
