package com.qihoo.obfuscate;

/**
 * Hears how BBSTopicManager's post ended.
 */
public interface PostTopicListener {
    /** data: the forum's answer about the new topic. */
    void onPostSuccess(String data);

    void onPostFailed();
}
