package com.qihoo.obfuscate;

/**
 * Encodes the pay requests' "st" value: "<pay session salt>:<value>", URL-safe Base64.
 */
public final class EncodeUtils {

    private static String salt = ParamUtils.generateRandomKey();

    /** A fresh salt for a new pay session. */
    public static void init() {
        salt = ParamUtils.generateRandomKey();
    }

    public static String encode(String value) {
        return CryptoUtil.encode(salt + ":" + (value == null ? "" : value));
    }
}
