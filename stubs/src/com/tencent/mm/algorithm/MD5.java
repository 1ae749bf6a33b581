/*
 * Stand-in for com.tencent.mm.algorithm.MD5 of the WeChat SDK, which the served open SDK does not
 * hold. Only the member this app calls.
 */
package com.tencent.mm.algorithm;

import java.security.MessageDigest;

/** MD5 digests as hex text. */
public final class MD5 {

    private MD5() {
    }

    /** MD5 of the bytes as 32 lower-case hex digits; null for null bytes. */
    public static String getMessageDigest(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
