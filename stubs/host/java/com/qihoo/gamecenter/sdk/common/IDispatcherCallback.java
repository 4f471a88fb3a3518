package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the loading host's interface: receives the JSON result of a no-UI module.
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
