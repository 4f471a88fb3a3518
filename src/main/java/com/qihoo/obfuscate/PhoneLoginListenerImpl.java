package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with a phone account's token, as the form does after a phone registration.
 */
public final class PhoneLoginListenerImpl implements PhoneLoginListener {

    private final LoginInputDialog dialog;

    public PhoneLoginListenerImpl(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPhoneLogin(String mobile, String token) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("token_login_account", mobile);
        args.put("token_login_token", token);
        args.put("login_type", "4");
        args.put("is_local_phone_account", "true");
        dialog.onDialogShown(args);
    }
}
