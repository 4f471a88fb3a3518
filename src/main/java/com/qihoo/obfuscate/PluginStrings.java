/*
 * Returns a PluginStringKeys constant's text; a null key throws NullPointerException.
 */
package com.qihoo.obfuscate;

public final class PluginStrings {

    public static String getString(PluginStringKeys key) {
        return key.text;
    }
}
