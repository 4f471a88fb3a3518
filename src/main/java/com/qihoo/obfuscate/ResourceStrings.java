/*
 * Returns a StringKeys constant's text; a null key throws NullPointerException.
 */
package com.qihoo.obfuscate;

public final class ResourceStrings {

    public static String getString(StringKeys key) {
        return key.text;
    }
}
