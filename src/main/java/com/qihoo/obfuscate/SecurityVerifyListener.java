package com.qihoo.obfuscate;

import android.graphics.Bitmap;

/**
 * Receives a new captcha: its token and its image; both null when none could be fetched.
 */
public interface SecurityVerifyListener {
    void onVerify(String token, Bitmap image);
}
