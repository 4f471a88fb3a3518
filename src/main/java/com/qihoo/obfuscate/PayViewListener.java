package com.qihoo.obfuscate;

import android.view.View;

/**
 * Hears a pay widget's events, e.g. 65295 (0xFF0F): the current entry changed to index value.
 */
public interface PayViewListener {
    int EVENT_SELECTION = 65295;

    void onViewEvent(int event, View source, int value);
}
