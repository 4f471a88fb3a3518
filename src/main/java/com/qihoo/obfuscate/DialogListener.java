package com.qihoo.obfuscate;

import java.util.Map;

/**
 * Hears the server's answers to a bind-phone dialog's step.
 */
public interface DialogListener {
    /** result: "result" the raw reply (errno 0 on success), and "phone" where the step has one. */
    @SuppressWarnings("rawtypes")
    void onResult(Map result);
}
