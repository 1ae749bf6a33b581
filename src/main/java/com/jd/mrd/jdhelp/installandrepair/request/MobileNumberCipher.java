/*
 * encrypt and decrypt undo each other step by step: encrypt takes the UTF-8 bytes, pads and
 * enciphers them, then Base64-encodes the result, and decrypt Base64-decodes, deciphers and
 * rebuilds the UTF-8 text in the reverse order. Both get their Cipher from cipher(mode), so the
 * transformation, key and IV are set in one place.
 */
package com.jd.mrd.jdhelp.installandrepair.request;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher the server and the app share for customer details (mobile numbers, addresses, the
 * engineer's ID number): AES-128 in CBC mode with PKCS#5 padding under the app's fixed key and IV,
 * the cipher text carried as Base64 (no line breaks) of the UTF-8 bytes. The backend stand-in
 * enciphers its bills with encrypt, the screens decipher them with decrypt to show and dial.
 */
public final class MobileNumberCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Key and IV must both stay 16 bytes, as AES-128 and CBC require, or init throws, and changing
     * either makes all earlier cipher text undecipherable.
     */
    private static final byte[] KEY = "WangMasterPhone1".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "WangMasterIv0001".getBytes(StandardCharsets.US_ASCII);

    private MobileNumberCipher() {
    }

    /**
     * Enciphers plain text; null or empty text is returned as it is.
     */
    public static String encrypt(String plain) throws Exception {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        // An 11-digit mobile number is 11 UTF-8 bytes, which padding fills out to one 16-byte
        // block, and Base64 turns that block into 24 characters.
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    /**
     * Deciphers what encrypt gave; null or empty text is returned as it is. Throws when the text
     * is not Base64, or not cipher text made with this key (bad length or padding).
     */
    public static String decrypt(String sealed) throws Exception {
        if (TextUtils.isEmpty(sealed)) {
            return sealed;
        }
        // trim drops surrounding whitespace such as a trailing newline, and text that is not
        // Base64 makes decode throw IllegalArgumentException.
        byte[] bytes = Base64.decode(sealed.trim(), Base64.DEFAULT);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        // A fresh Cipher is made on every call because Cipher objects keep state, so concurrent
        // calls share none.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
