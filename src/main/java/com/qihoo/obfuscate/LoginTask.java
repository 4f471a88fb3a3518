/*
 * Logs in with a username and an MD5 password hash. doRequest builds the UserIntf.login parameters
 * and turns them into an encrypted passport URL with PassportUrlBuilder and the app id. It returns
 * the raw GET response from the inherited executor.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * login by username password task
 *
 */
public final class LoginTask extends ApiTask {
    private String username;
    private String md5Password;
    private String fields;
    public LoginTask(Context context, String username, String md5Password) {
        super(context, null);
        this.username = username;
        this.md5Password = md5Password;
        // fields is private and set only here, so the fields parameter is never sent.
        this.fields = null;
    }

    @Override
    protected final String doRequest(String... args) {
        // Missing credentials return null without any network call.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(md5Password)) {
            return null;
        }
        // The app id sets the from value in PassportUrlBuilder; a negative id makes the URL null,
        // so doRequest returns null.
        int growFlag = ParamUtils.getAppId(context);
        String name = this.username;
        String password = this.md5Password;
        String extraFields = this.fields;
        // sc and uc are always null here and are only logged.
        String sc = null;
        String uc = null;
        SdkLog.debug("LoginUtils", "username=" + name);
        SdkLog.debug("LoginUtils", "md5pwd=***");
        SdkLog.debug("LoginUtils", "fields=" + extraFields);
        SdkLog.debug("LoginUtils", "ignoreCaptcha=true");
        SdkLog.debug("LoginUtils", "sc=" + sc);
        SdkLog.debug("LoginUtils", "uc=" + uc);
        SdkLog.debug("LoginUtils", "appId=" + growFlag);
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "UserIntf.login");
        params.put("des", "0");
        params.put("ignore_captcha", "1");
        params.put("is_keep_alive", "1");
        params.put("username", name);
        params.put("password", password);
        if (!TextUtils.isEmpty(extraFields)) {
            params.put("fields", extraFields);
        }

        String passportUrl = PassportUrlBuilder.buildPassportUrl(params, growFlag);
        String result = null;
        if (passportUrl != null) {
            // The executor's response, which may be null, is returned as is.
            result = executor.get(passportUrl);
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // The args are forwarded, but doRequest reads only the fields.
        return doRequest((String[]) args);
    }

}
