/*
 * Two steps that chain and pass null through: bitmapToBytes turns a bitmap into JPEG bytes and
 * bytesToBase64 turns bytes into one-line Base64 text, so a null bitmap gives a null string end to
 * end.
 */
package com.jd.mrd.jdhelp.installandrepair.request;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与 Base64 字符串的转换
 */
public class ImageBase64Utils {

    /**
     * JPEG quality used when a bitmap is turned into bytes for sending.
     */
    private static final int JPEG_QUALITY = 80;

    private ImageBase64Utils() {
    }

    /**
     * The bitmap as JPEG bytes; null gives null.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparent areas lose their transparency here, and
        // quality 80 trades some detail for a smaller payload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /**
     * Base64 without line breaks; null gives null.
     */
    public static String bytesToBase64(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
