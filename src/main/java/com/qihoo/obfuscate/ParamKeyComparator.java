package com.qihoo.obfuscate;

import java.util.Comparator;

/**
 * Orders passport parameters by name.
 */
public final class ParamKeyComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
