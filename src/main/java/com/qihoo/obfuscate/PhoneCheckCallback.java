/*
 * Closes the registration check's progress dialog, logs how long the check took since startTime,
 * and hands the raw JSON answer to the dialog as the "result" entry of a map, the form
 * RegisterCheckListener reads.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends the registration progress and hands the check's answer to the form.
 */
public final class PhoneCheckCallback {

    private final LoginInputDialog dialog;
    /**
     * Wall-clock milliseconds when the check began; used only for the timing log.
     */
    private final long startTime;

    public PhoneCheckCallback(LoginInputDialog dialog, long startTime) {
        this.dialog = dialog;
        this.startTime = startTime;
    }

    public void onChecked(String result) {
        LoginInputDialog.getLoginProgress(dialog).dismiss();
        Logger.debug("TRACE_ACCOUNT", "phone check took " + (System.currentTimeMillis() - startTime) + " ms");
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", result);
        dialog.onRegisterCheck(map);
    }
}
