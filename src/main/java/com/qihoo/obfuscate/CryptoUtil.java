package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5) under the MD5 of a text key; cipher text as Base64. encode/decode: URL-safe
 * Base64 of a text, for URLs.
 */
public final class CryptoUtil {

    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
        return cipher.doFinal(data);
    }

    /** Null when the text or key is empty. */
    public static String encrypt(String plain, String key) {
        if (TextUtils.isEmpty(plain) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), key), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Text that is not cipher text under this key (such as a server's plain error) comes back as it is. */
    public static String decrypt(String cipherText, String key) {
        if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(key)) {
            return cipherText;
        }
        try {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.DEFAULT), key), "UTF-8");
        } catch (Exception e) {
            return cipherText;
        }
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.URL_SAFE), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
