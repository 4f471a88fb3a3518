package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * One-key registration: the SIM's number goes to the passport, which registers it (errno 0) or
 * knows it (1037) and answers with the number and a login token. Without a ready SIM the answer
 * is errno 9997; a failed request gives errno -1. The launch intent adds nothing to the check.
 */
public final class PhoneNumberChecker {

    public void check(Context context, Intent intent, PhoneCheckCallback callback) {
        new CheckTask(context, callback).execute();
    }

    static final class CheckTask extends AsyncTask {

        private final Context context;
        private final PhoneCheckCallback callback;

        CheckTask(Context context, PhoneCheckCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return "{\"errno\":9997}";
            }
            String mobile = ParamUtils.getMobileNumber(context);
            JSONObject answer = PassportCall.run(context, PassportCall.params("method", "UserIntf.checkMobileReg",
                    "mobile", mobile == null ? "" : mobile), null);
            return answer == null ? "{\"errno\":-1}" : answer.toString();
        }

        @Override
        protected void onPostExecute(Object result) {
            callback.onChecked((String) result);
        }
    }
}
