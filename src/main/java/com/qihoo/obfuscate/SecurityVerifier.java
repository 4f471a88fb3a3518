package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

/**
 * The passport's checks: start() fetches a new captcha (token and image) for the listener;
 * checkAccount asks whether an account name is free.
 */
public class SecurityVerifier {

    protected final Context context;

    public SecurityVerifier(Context context) {
        this.context = context;
    }

    public void start(final SecurityVerifyListener listener) {
        SessionRequestTask.passport(context, PassportCall.params("method", "UserIntf.getCaptcha"), new StringResultCallback() {
            @Override
            public void onTaskResult(String result, Context context) {
                JSONObject answer = PassportCall.answer(result);
                if (answer == null || answer.optInt("errno", -1) != 0) {
                    listener.onVerify(null, null);
                    return;
                }
                byte[] png = Base64.decode(answer.optString("captcha"), Base64.DEFAULT);
                listener.onVerify(answer.optString("vt"), BitmapFactory.decodeByteArray(png, 0, png.length));
            }
        });
    }

    /**
     * Asks whether an account name is free (type "4": a user name); a taken one is answered
     * with errno 5018 and free names like it in "data".
     */
    public void checkAccount(StringResultCallback callback, String account, String type) {
        SessionRequestTask.passport(context, PassportCall.params("method", "UserIntf.checkAccount",
                "account", account, "type", type), callback);
    }
}
