package com.qihoo.obfuscate;

/**
 * Hears the card detail form: the done key, a checked card number, a keyboard's password.
 */
public interface InputCallback {
    /** The done key was pressed in the form; data is null. */
    int EVENT_DONE = 1;
    /** The card number check ended; data is the BankCard, or null when it failed. */
    int EVENT_CARD_CHECKED = 2;
    /** The password keyboard closed; data is the password, or null when cancelled. */
    int EVENT_PASSWORD = 3;

    void onInputEvent(int event, Object data);
}
