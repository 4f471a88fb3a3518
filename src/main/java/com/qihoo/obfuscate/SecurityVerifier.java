package com.qihoo.obfuscate;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The passport's account checks.
 */
public class SecurityVerifier {

    final Context context;

    public SecurityVerifier(Context context) {
        this.context = context;
    }

    /**
     * Asks whether an account name is free (type "4": a user name); a taken one is answered
     * with errno 5018 and free names like it in "data".
     */
    public void checkAccount(StringResultCallback callback, String account, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "UserIntf.checkAccount");
        params.put("account", account);
        params.put("type", type);
        SessionRequestTask.passport(context, params, callback);
    }
}
