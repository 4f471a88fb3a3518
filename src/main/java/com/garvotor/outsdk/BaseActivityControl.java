package com.garvotor.outsdk;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * A module's hold on the host activity's lifecycle: each call runs the host's own handling
 * (e.g. back finishes the activity) unless a subclass decides otherwise.
 */
public abstract class BaseActivityControl implements ActivityControlInterface {
    protected final ActivityControlInterface controlActivity;

    public BaseActivityControl(ActivityControlInterface controlActivity) {
        this.controlActivity = controlActivity;
    }

    @Override
    public void onCreateControl(Bundle savedInstanceState) {
        controlActivity.onCreateControl(savedInstanceState);
    }

    @Override
    public void onResumeControl() {
        controlActivity.onResumeControl();
    }

    @Override
    public void onPauseControl() {
        controlActivity.onPauseControl();
    }

    @Override
    public void onDestroyControl() {
        controlActivity.onDestroyControl();
    }

    @Override
    public void onBackPressedControl() {
        controlActivity.onBackPressedControl();
    }

    @Override
    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
        controlActivity.onActivityResultControl(requestCode, resultCode, data);
    }
}
