package com.qihoo.obfuscate;

/**
 * What a pay server call answered: its error_code (0 means done) and message. The calls' own
 * results add their fields.
 */
public class TaskResult {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
