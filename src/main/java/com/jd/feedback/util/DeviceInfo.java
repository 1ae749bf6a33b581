/*
 * Static helpers: getResolution and getNetworkName fill two base fields of every feedback call,
 * while readRotationDegree and encodeBitmap supply the EXIF turn and the Base64 JPEG text an image
 * upload needs.
 */
package com.jd.feedback.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;

/**
 * Device facts sent with feedback requests, and the image helpers of the upload.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The clockwise turn the photo's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int readRotationDegree(String path) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            // A missing orientation tag counts as normal.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, undefined and the mirrored or transposed orientations all give 0, so
                // mirroring is not undone.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable or missing file also gives 0 rather than failing.
            return 0;
        }
    }

    /** JPEG at quality 80, Base64 without line breaks. */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the text on one line so it travels as a single form value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels in the current orientation, e.g. "1080*1920" upright and "1920*1080" turned.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getNetworkName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network or one not connected all report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String type = info.getTypeName();
        // The type name lower-cased, e.g. "WIFI" becomes "wifi".
        return type == null ? "unknown" : type.toLowerCase();
    }
}
