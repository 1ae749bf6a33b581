/*
 * Returns the lowercase hexadecimal SHA-384 digest of a string's bytes, or an empty string for
 * null or empty input or when the digest algorithm is unavailable.
 */
package com.jd.mrd.scanocrlib.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public static String sha384Hex(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("sha-384");
            byte[] results = md.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte result : results) {
                // Masking with 0xFF stops negative bytes from sign-extending, and the zero pad
                // keeps every byte at two digits, so a digest is always 96 characters.
                String s = Integer.toHexString(0xFF & result);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
