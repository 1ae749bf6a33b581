/*
 * Encrypts text with DES in ECB mode with PKCS5 padding and returns the ciphertext as uppercase
 * hex. encrypt builds a fresh cipher for each call through createCipher and formats the bytes with
 * toHex. Empty or null input, and any failure along the way, produce "" instead of an exception.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor {

    /**
     * 用DES加密字符串，结果为十六进制
     */
    public static String encrypt(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                return "";
            }
            return toHex(createCipher("encrypt").doFinal(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Mode "encrypt" selects encryption, and any other string selects decryption. Setup exceptions
     * are swallowed, so the caller can receive null or an uninitialised cipher and must rely on
     * its own catch.
     */
    private static Cipher createCipher(String mode) {
        Cipher cipher = null;
        try {
            String key = "";
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey desSecretKey = keyFactory.generateSecret(desKeySpec);
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            if ("encrypt".equals(mode)) {
                cipher.init(Cipher.ENCRYPT_MODE, desSecretKey);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, desSecretKey);
            }
        } catch (Exception e) {
        }
        return cipher;
    }

    private static String toHex(byte[] buf) throws Exception {
        int len = buf.length;
        StringBuffer buffer = new StringBuffer(len * 2);
        for (int i = 0; i < buf.length; i++) {
            int value = buf[i];
            // Shifts a signed byte into 0..255, so -1 becomes 255 and prints as "FF". Values below
            // 16 get a leading zero, so 10 prints as "0A", which keeps every byte at two
            // characters.
            while (value < 0) {
                value += 256;
            }
            if (value < 16) {
                buffer.append("0");
            }
            buffer.append(Integer.toString(value, 16).toUpperCase());
        }

        return buffer.toString();
    }
}
