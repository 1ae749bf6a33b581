/*
 * Makes a reduced JPEG copy of an image file in two passes. A bounds-only decode reads the size,
 * then a subsampled decode loads a bitmap no smaller than needed. PhotoPickHelper.scaleDown trims
 * it to the exact limit before it is written at quality 80. Every failure falls back to returning
 * the original path, so callers can always use the result.
 */
package com.jd.mrd.photopick.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinking a photo file before upload, the way PhotoPickHelper stores picked photos: longest side
 * at most PhotoPickHelper.MAX_SIDE, JPEG.
 */
public class ImageCompressUtil {

    private static final String TAG = "ImageCompressUtil";
    private static final int JPEG_QUALITY = 80;

    private ImageCompressUtil() {
    }

    /**
     * Writes a smaller JPEG copy of the image at path beside it ("name_compressed.jpg") and returns
     * the copy's path; returns path itself when the image cannot be read or the copy not written.
     */
    public static String compress(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        // Decode at the largest power-of-two reduction that stays at or above MAX_SIDE.
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        // Example: a 5000-pixel side gives 5000/2=2500 and then 5000/4=1250, which is below 1280.
        // So sample stops at 2, the bitmap decodes at 2500, and scaleDown brings it to 1280.
        while (longest / (sample * 2) >= PhotoPickHelper.MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        Bitmap out = PhotoPickHelper.scaleDown(bitmap);
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // Uses the name without its last extension, plus the suffix; a name whose only dot is its
        // first character keeps its whole name. An existing copy with the same name is
        // overwritten.
        File target = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compressed.jpg");
        try (OutputStream os = new FileOutputStream(target)) {
            out.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "compressed copy could not be written", e);
            return path;
        }
        return target.getAbsolutePath();
    }
}
