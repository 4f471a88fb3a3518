package com.qihoo.obfuscate;

import java.util.Map;

/**
 * What the login form tells the module that shows it. code 2: the phone is registered, log in
 * with its token (args as onDialogShown reads them); 3: a silent login failed (args
 * "show_error_msg"); 4: a silent login started; 7: show a page (args "dlgtype": "nosim" or
 * "nophonenum").
 */
public interface LoginCallback {
    void report(int code, Map<String, Object> args, String reason);
}
