/*
 * Joins a map's entries as key=value pairs, in the map's iteration order.
 */
package com.qihoo.obfuscate;

import java.util.Map;

/**
 * "name=value; name=value" from a map.
 */
public final class CookieUtils {

    public static String buildCookieString(Map cookies) {
        StringBuilder text = new StringBuilder();
        for (Object o : cookies.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // The separator goes only between entries; an empty map gives an empty text.
            text.append(text.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
        }
        return text.toString();
    }
}
