package com.qihoo.obfuscate;

/**
 * Hears an HttpAsyncTask once: errno is HttpExecutor's code, result what parseContent made (or null).
 */
public interface ResultCallback {
    void onResult(int errno, String errMsg, Object result);
}
