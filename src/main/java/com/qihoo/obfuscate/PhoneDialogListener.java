package com.qihoo.obfuscate;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hears the layer's phone dialog: a phone the account has already bound needs no SMS step, so
 * the flow ends as "already" (state 6, actFlag 0).
 */
final class PhoneDialogListener implements DialogListener {
    final BindPhoneNumberLayer layer;

    PhoneDialogListener(BindPhoneNumberLayer layer) {
        this.layer = layer;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onResult(Map result) {
        JSONObject reply = JsonUtil.parseJsonObject((String) result.get("result"));
        JSONObject data = reply == null ? null : reply.optJSONObject("data");
        if (data != null && reply.optInt("errno", -1) == 0 && data.optBoolean("bound")) {
            layer.changeUiState(6, 0, null);
        }
    }
}
