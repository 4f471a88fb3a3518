package com.qihoo.obfuscate;

import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import org.json.JSONObject;

/**
 * When the host's login is a phone account, the phone tip names the number and logs in with it
 * when tapped; otherwise the tip stays as it is.
 */
public final class PhoneInfoCallbackImpl implements PhoneInfoCallback {

    private final LoginInputDialog dialog;

    public PhoneInfoCallbackImpl(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPhoneInfo(String result) {
        Logger.debug("TRACE_ACCOUNT", "phone info took " + (System.currentTimeMillis() - LoginInputDialog.getStartTime(dialog)) + " ms");
        JSONObject info = JsonUtil.parseJsonObject(result);
        if (info == null || info.optInt("errno", -1) != 0) {
            return;
        }
        final String mobile = info.optString("mobile");
        final String token = info.optString("tmptoken");
        TextView tip = LoginInputDialog.getPhoneInfoTip(dialog);
        tip.setText("本机号码 " + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) + " 已注册，点此直接登录");
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginInputDialog.getPhoneLoginCallback(dialog).onPhoneLogin(mobile, token);
            }
        });
    }
}
