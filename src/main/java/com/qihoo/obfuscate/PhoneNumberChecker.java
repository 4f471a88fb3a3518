package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * One-key registration: the SIM's number goes to the passport, which registers it (errno 0) or
 * knows it (1037) and answers with the number and a login token; a failed request gives errno -1.
 * The caller has checked that the SIM is ready. The launch intent adds nothing to the check.
 */
public final class PhoneNumberChecker {

    public void check(Context context, Intent intent, final PhoneCheckCallback callback) {
        String mobile = ParamUtils.getMobileNumber(context);
        SessionRequestTask.passport(context, PassportCall.params("method", "UserIntf.checkMobileReg",
                "mobile", mobile == null ? "" : mobile), new StringResultCallback() {
            @Override
            public void onTaskResult(String result, Context context) {
                JSONObject answer = PassportCall.answer(result);
                callback.onChecked(answer == null ? "{\"errno\":-1}" : answer.toString());
            }
        });
    }
}
