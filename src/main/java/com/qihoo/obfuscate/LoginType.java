package com.qihoo.obfuscate;

import android.text.TextUtils;

/**
 * What a login name is: 1 an email, 2 a phone number, 4 a user name; -1 none.
 */
public final class LoginType {

    public static int fromLoginName(String loginName) {
        if (TextUtils.isEmpty(loginName)) {
            return -1;
        }
        if (loginName.indexOf('@') > 0) {
            return 1;
        }
        return loginName.matches("1\\d{10}") ? 2 : 4;
    }
}
