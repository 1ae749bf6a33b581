/*
 * Decodes an image file in two passes: first its bounds, then its pixels at a power-of-two sample
 * size sized against the screen. It then rotates the result by the file's EXIF orientation. Files
 * are read through plain streams, and failures give null or 0 instead of throwing IOException.
 */
package com.jd.lib.unification.album.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Decodes the file no larger than about twice the screen on each side, turned upright by its
     * EXIF orientation. Null when the path is empty or the file does not decode.
     */
    public static Bitmap getFitSampleBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only: no pixels are allocated, and outWidth and outHeight stay 0 or below when
        // the file does not decode.
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels * 2;
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels * 2;
        int sample = 1;
        // Doubles sample while halving once more would still reach a limit. Example: a 1080x1920
        // screen gives limits of 2160x3840, so a 6000x4000 file stops at sample 2 and decodes at
        // about 3000x2000.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = readDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Passing filter true smooths the rotated pixels; a 90 or 270 degree turn swaps width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Read through a plain stream, closed here, rather than decodeFile's descriptor. */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    static int readDegree(String path) {
        // Opens the file a second time, because the decode stream is already closed.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations, and files without the tag, are left as they
                // are.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file gives 0, so the picture is shown unrotated.
            return 0;
        }
    }
}
