/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lower-case hex characters; null or empty
 * input, or any exception, gives null.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a text; null for empty input.
 */
public final class Hasher {

    public static String hash(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Each byte yields two hex digits, high nibble first, and masking with 0xF drops
                // sign extension, so the byte -85 (0xAB) becomes "ab".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
