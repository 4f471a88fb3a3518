package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the loading host's interface: a UI module hands its result to the host here.
 */
public interface ActivityInitInterface {
    void execCallback(String json);
}
