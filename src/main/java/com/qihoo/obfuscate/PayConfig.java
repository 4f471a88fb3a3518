package com.qihoo.obfuscate;

/**
 * The pay module's settings the servers hand out.
 */
public final class PayConfig {

    /** The host the pay ads are loaded from. */
    static String adHost;

    public static void setAdHost(String host) {
        adHost = host;
    }
}
