package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hands one login's answer to the form, unless a newer attempt cancelled it. A silent login that
 * failed is reported (code 3) with its error, so the form can be shown again.
 */
public final class LoginTaskCallback {

    private final LoginInputDialog dialog;
    public boolean cancelled;

    public LoginTaskCallback(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    public void onLoginResult(LoginInfo info, JSONObject response) {
        if (cancelled) {
            Logger.debug("LoginTaskCallback", "cancelled login's answer dropped");
            return;
        }
        LoginInputDialog.getLoginProgress(dialog).dismiss();
        boolean silent = "5".equals(LoginInfo.getStep());
        if (info.isLocalPhone() && response != null && response.optInt("errno", -1) == 0) {
            UserSession.setPhone(info.getUserName());
        }
        if (!LoginInputDialog.callHandleLoginResult(dialog, info, response) && silent) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("show_error_msg", LoginInputDialog.getErrorMsg(dialog));
            LoginInputDialog.getLoginCallback(dialog).report(3, args, "LoginTaskCallback,自动登录失败");
        }
    }
}
