package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * How the login form logs in: the passport (serverUrl), the app's channel, and the host's QT login
 * (qtToken, "Q=...;T=..."), if any. login() runs one attempt under a time limit.
 */
public final class LoginConfig {

    static final long TIMEOUT_MILLIS = 20000;

    public String serverUrl = "https://passport.example/api.php";
    public String channel;
    public String qtToken;
    private final Context context;

    public LoginConfig(Context context) {
        this.context = context;
        this.channel = ParamUtils.getChannel(context);
        UiUtils.store = context.getApplicationContext();
    }

    /**
     * A name with the typed password, else (when the form was filled from the history) its saved
     * one; a token login when a token is given, or for the saved local phone account with no
     * password. A captcha code with its token is checked first.
     */
    public void login(LoginTaskCallback callback, LoginInfo info, boolean notFillAccount, boolean pressed2Login) {
        String name = info.getUserName();
        if (TextUtils.isEmpty(info.getPassword()) && !notFillAccount) {
            info.setPassword(AccountHistory.savedPassword(context, name));
        }
        String token = info.getToken();
        if (token == null && TextUtils.isEmpty(info.getPassword()) && info.isLocalPhone()
                && name.equals(PrefUtils.getString(context, UiUtils.LOCAL_ACCOUNT))) {
            token = PrefUtils.getString(context, UiUtils.DEVICE_TOKEN);
        }
        Logger.debug("LoginConfig", "login pressed=" + pressed2Login + ", " + info);
        new LoginRequest(context, callback, info, token).execute();
    }

    /** The login's requests, timed; the answer (null on failure or timeout) goes to the callback. */
    static final class LoginRequest extends TimeoutAsyncTask {

        private final LoginTaskCallback callback;
        private final LoginInfo info;
        private final String token;

        LoginRequest(Context context, LoginTaskCallback callback, LoginInfo info, String token) {
            super(context, TIMEOUT_MILLIS);
            this.callback = callback;
            this.info = info;
            this.token = token;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            String name = info.getUserName();
            if (!TextUtils.isEmpty(info.getVerifyToken())) {
                JSONObject check = PassportCall.run(context, PassportCall.params("method", "UserIntf.checkCaptcha",
                        "username", name, "vt", info.getVerifyToken(), "vc", info.getSecurityCode()));
                if (check == null || check.optInt("errno", -1) != 0) {
                    return check == null ? null : check.toString();
                }
            }
            JSONObject answer = token == null ? PassportCall.answer(new LoginTask(context, name, info.getPassword()).doRequest())
                    : PassportCall.run(context, PassportCall.params("method", "UserIntf.loginByToken",
                            "account", name, "token", token));
            return answer == null ? null : answer.toString();
        }

        @Override
        protected void onResult(String result) {
            JSONObject response = JsonUtil.parseJsonObject(result);
            if (token != null && response != null && response.optInt("errno", -1) == 0) {
                PrefUtils.putString(context, UiUtils.DEVICE_TOKEN, token);
            }
            callback.onLoginResult(info, response);
        }

        @Override
        protected void onTimeoutResult(String result) {
            Logger.debug("LoginConfig", "answer after the time limit, dropped: " + result);
        }
    }
}
