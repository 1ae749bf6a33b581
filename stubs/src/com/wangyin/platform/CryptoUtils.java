/*
 * Stand-in for the Wangyin security SDK's CryptoUtils (native crypto, here its digital envelope).
 * It is a stand-in, not PKCS#7: p7Envelope seals the data with a fresh AES-128 key (CBC) and wraps
 * that key with the RSA public key of the given certificate, in this stand-in's own layout:
 * a 5-byte header (version 1, then the body length as a big-endian int), then the body:
 * wrapped-key length (2 bytes), wrapped key, 16-byte IV, ciphertext.
 */
package com.wangyin.platform;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtils {

    private static final byte VERSION = 1;
    private static final int HEADER_LENGTH = 5;

    private CryptoUtils() {
    }

    /**
     * The context is not needed by this stand-in.
     */
    public static CryptoUtils newInstance(Context context) {
        return new CryptoUtils();
    }

    /**
     * @param certificate the recipient's X.509 certificate, DER in Base64
     * @param data        the data to seal
     * @return the envelope, header first
     */
    public byte[] p7Envelope(String certificate, byte[] data) throws GeneralSecurityException {
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(certificate, Base64.DEFAULT)));

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(128);
        SecretKey key = keyGenerator.generateKey();
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);

        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] cipherText = aes.doFinal(data);

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
        byte[] wrappedKey = rsa.doFinal(key.getEncoded());

        int bodyLength = 2 + wrappedKey.length + iv.length + cipherText.length;
        ByteBuffer out = ByteBuffer.allocate(HEADER_LENGTH + bodyLength);
        out.put(VERSION).putInt(bodyLength);
        out.putShort((short) wrappedKey.length).put(wrappedKey).put(iv).put(cipherText);
        return out.array();
    }
}
