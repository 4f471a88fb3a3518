package com.qihoo.obfuscate;

/**
 * Shows the bind UI for an account found bound, a moment after the check answered.
 */
final class BindStateRunnable implements Runnable {
    final CheckBindStateTask task;

    BindStateRunnable(CheckBindStateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.showBindPhoneUi();
    }
}
