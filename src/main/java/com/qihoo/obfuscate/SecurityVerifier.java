package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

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

    public void start(SecurityVerifyListener listener) {
        new CaptchaTask(context, listener).execute();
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

    static final class CaptchaTask extends AsyncTask {

        private final Context context;
        private final SecurityVerifyListener listener;

        CaptchaTask(Context context, SecurityVerifyListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return PassportCall.run(context, PassportCall.params("method", "UserIntf.getCaptcha"), null);
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject answer = (JSONObject) result;
            if (answer == null || answer.optInt("errno", -1) != 0) {
                listener.onVerify(null, null);
                return;
            }
            byte[] png = Base64.decode(answer.optString("captcha"), Base64.DEFAULT);
            Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
            listener.onVerify(answer.optString("vt"), image);
        }
    }
}
