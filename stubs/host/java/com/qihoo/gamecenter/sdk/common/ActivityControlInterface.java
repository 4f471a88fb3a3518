package com.qihoo.gamecenter.sdk.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the loading host's interface: the host activity's lifecycle, which a module can take over.
 */
public interface ActivityControlInterface {
    void onCreateControl(Bundle savedInstanceState);

    void onResumeControl();

    void onPauseControl();

    void onDestroyControl();

    void onBackPressedControl();

    void onActivityResultControl(int requestCode, int resultCode, Intent data);
}
