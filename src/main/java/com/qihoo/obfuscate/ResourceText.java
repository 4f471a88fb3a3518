/*
 * Returns a ResourceKeys constant's text; a null key throws NullPointerException.
 */
package com.qihoo.obfuscate;

public final class ResourceText {

    public static String getText(ResourceKeys key) {
        return key.text;
    }
}
