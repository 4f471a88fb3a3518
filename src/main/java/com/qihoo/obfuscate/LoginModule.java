/*
 * Runs the login flow in the host's activity: run sets a RelativeLayout as the content view,
 * creates a LoginConfig that carries the host's "qt" extra, and places a LoginInputDialog in the
 * layout with this module as its callback. The launch extras are copied into a map and given to
 * onDialogShown; run may then fetch phone info and start an automatic login. Afterwards the form
 * calls report with a code, and onLoginSuccess writes the new account into the static UserSession
 * and the saved login_token.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ModuleLayer;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.ManualLoginProgress;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login module: shows the login form in the host's activity (function code 14 switches the
 * account, with no automatic login). The launch extras are the form's arguments (login_name and
 * login_pwd, token_login_*, show_error_msg, ...); "qt" is the host's QT login, if any. The result
 * reaches the host through the form (execCallback).
 */
public final class LoginModule implements ModuleLayer.ExecutorByUI, LoginResultCallback {

    private Activity activity;
    private LoginInputDialog dialog;

    @Override
    public void run(ActivityControlInterface firstLayer, int moduleCode, Intent startIntent) {
        // The host passes its activity as the first layer; the cast throws if it is not an
        // Activity.
        activity = (Activity) firstLayer;
        // a new form waits for input, whatever an earlier (silent) login left
        LoginInfo.setStep("2");
        RelativeLayout mainLayout = new RelativeLayout(activity);
        activity.setContentView(mainLayout);
        LoginConfig config = new LoginConfig(activity);
        config.qtToken = startIntent.getStringExtra("qt");
        // The app id is passed as text, and this module is given to the form, which later calls
        // back into report and onLoginSuccess.
        dialog = new LoginInputDialog(activity, String.valueOf(ParamUtils.getAppId(activity)), startIntent, config, this);
        ((RelativeLayout.LayoutParams) dialog.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainLayout.addView(dialog);
        dialog.setAccountList(new LinkedList());
        dialog.setMainLayoutParent(mainLayout);
        dialog.setManualLoginProgress(new ManualLoginProgress(activity));
        LoginInputDialog.initView(dialog);
        LoginInputDialog.initInputState(dialog);
        Map<String, Object> args = new HashMap<String, Object>();
        // getExtras returns null for an intent with no extras, so the loop below needs a launch
        // that carries at least one extra.
        Bundle extras = startIntent.getExtras();
        for (String key : extras.keySet()) {
            args.put(key, extras.get(key));
        }
        dialog.onDialogShown(args);
        // Phone info is fetched only when the host supplied a QT login.
        if (config.qtToken != null) {
            dialog.fetchPhoneInfo();
        }
        // An automatic login starts only when the extras name no account (neither login_name nor
        // token_login_account) and the form allows it.
        if (!args.containsKey("login_name") && !args.containsKey("token_login_account")
                && LoginInputDialog.canSdkAutoLogin(dialog)) {
            LoginInputDialog.login(dialog, false);
        }
    }

    @Override
    public void report(int code, Map<String, Object> args, String reason) {
        Logger.debug("LoginModule", "report " + code + " " + args + " " + reason);
        // Code 2 shows the form again with the token arguments, 3 sets the step back to "2" before
        // showing the error, 4 hides the form while a silent login runs, and 7 shows a message.
        // Any other code is only logged.
        if (code == 2) {
            dialog.onDialogShown(args);
        } else if (code == 3) {
            LoginInfo.setStep("2");
            dialog.onDialogShown(args);
        } else if (code == 4) {
            dialog.hideDialog();
        } else if (code == 7) {
            // "nosim" gets the insert-SIM text, and any other dlgtype gets the text saying the
            // number could not be read.
            new AlertDialog.Builder(activity)
                    .setMessage("nosim".equals(args.get("dlgtype")) ? "未检测到SIM卡，请插入SIM卡后再注册" : "未能读取本机号码，请用其他方式注册")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    /** The session of the account now logged in, from the passport's "user". */
    @Override
    public void onLoginSuccess(String response, String userName) throws JSONException {
        // Throws JSONException when the response is not JSON or has no "user" object; the fields
        // read with optString become "" when absent.
        JSONObject answer = new JSONObject(response);
        JSONObject user = answer.getJSONObject("user");
        UserSession.setQid(user.optString("qid"));
        UserSession.setUserName(user.optString("username"));
        UserSession.setNickName(user.optString("nickname"));
        UserSession.loginName = userName;
        // q and t are joined with ";", so q "a" and t "b" give "a;b", and both absent give ";".
        UserSession.setQt(user.optString("q") + ";" + user.optString("t"), ";");
        UserSession.loginFlag = true;
        // When access_token is absent, optString stores "".
        PrefUtils.putString(activity, "login_token", answer.optString("access_token"));
    }
}
