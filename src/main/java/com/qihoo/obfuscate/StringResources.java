/*
 * Returns the text a StringId constant carries; a null id throws.
 */
package com.qihoo.obfuscate;

public final class StringResources {

    public static String get(StringId id) {
        return id.text;
    }
}
