package com.qihoo.obfuscate;

/**
 * The account list's row actions.
 */
public interface DropDownListener {
    void onDelete(String name);
}
