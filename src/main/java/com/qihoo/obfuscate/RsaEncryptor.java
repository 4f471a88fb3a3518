/*
 * Encrypts text with one fixed RSA public key, loaded once by a lazily created singleton. The
 * UTF-8 bytes are split into blocks of at most 117 bytes, and each block is encrypted on its own
 * with PKCS#1 padding. The cipher blocks are joined and returned as URL-safe Base64 with no
 * padding or line breaks.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the servers' public key. Longer texts go in 117-byte blocks; the joined cipher blocks
 * are returned as URL-safe Base64.
 */
public final class RsaEncryptor {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtxn9QF7PGxONm77JsJJXdK2i7ZK+qnNl1zsZKDI9dcoMarKcJGIyfVJgquVjCX+RkOYgWWrpbyh84EWG0GjX+YZH8Y5qgNi4vONM21FjLsPh4eCDU2IgIShoJD3IFXr/JAInGt4miu2cDnTuetMomCxwcd0UaSgzEjNFNV4bKFwIDAQAB";
    /**
     * The most plain bytes each doFinal call takes; PKCS#1 v1.5 padding uses 11 bytes of each
     * key-sized block.
     */
    private static final int BLOCK = 117;
    private static RsaEncryptor instance;

    private final PublicKey key;

    private RsaEncryptor() {
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        } catch (Exception e) {
            // If the key fails to parse, the first getInstance throws and instance stays null, so
            // later calls try again.
            throw new IllegalStateException(e);
        }
    }

    public static synchronized RsaEncryptor getInstance() {
        if (instance == null) {
            instance = new RsaEncryptor();
        }
        return instance;
    }

    /** Null for empty input or when encryption fails. */
    public String encryptToUrlSafe(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A new Cipher is made on each call, so callers share only the key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = text.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Example: 250 bytes become blocks of 117, 117 and 16 bytes, giving three cipher
            // blocks joined in order.
            for (int i = 0; i < plain.length; i += BLOCK) {
                out.write(cipher.doFinal(plain, i, Math.min(BLOCK, plain.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            SdkLog.debugWithThrowable("RsaEncryptor", "encrypt failed", e);
            return null;
        }
    }
}
