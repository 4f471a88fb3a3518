package com.qihoo.obfuscate;

import java.util.Map;

/**
 * Receives the phone registration check: "result" holds the check's JSON answer.
 */
public interface RegisterCheckListener {
    void onRegisterCheck(Map resultMap);
}
