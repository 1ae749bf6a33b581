/*
 * getPathFromUri turns a picked Uri into a file path by trying, in order, the Uri's own path, the
 * media store's data column, and finally a byte copy into the cache. compressImage works on such a
 * path: it reads only the bounds, decodes with a power-of-two sample from calculateInSampleSize,
 * scales down to MAX_SIDE and writes the JPEG back to the same path. close shuts streams without
 * letting an IOException escape.
 */
package com.jd.mrd.jdhelp.installandrepair.request;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for the feedback photos: the file behind a picked photo's Uri, the sample size for a
 * thumbnail, and shrinking a photo file before it is uploaded.
 */
public class PhotoUtils {

    /** Longest side, in pixels, a photo is shrunk to before upload. */
    static final int MAX_SIDE = 1280;
    /** JPEG quality of a shrunk photo. */
    static final int QUALITY = 80;

    private PhotoUtils() {
    }

    /**
     * The file path of a photo Uri: the path of a file Uri, the media store's file of a content
     * Uri, or else a copy of the content in the app's cache. Null for a null Uri or unreadable
     * content.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme counts as a file Uri, and its path is taken as a file path as it
        // stands.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for, and a provider that lacks it or rejects the query
            // falls through to the copy, through either the column check or the catch.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 for a missing column and the stored value can be null,
                // and both cases lead to the copy.
                if (column >= 0 && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception e) {
            // not a media store Uri: copied below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each pass through here names a new file after the current millisecond, and nothing in
        // this class removes it.
        File copy = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the stream, so the whole content is copied in 8
            // KB chunks.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at least the requested
     * size, e.g. 4000x3000 for 500x500 gives 4 (1000x750). 1 when the image is already small.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Both halves must stay at or above the request, so the longer side alone never drives
            // the sample: an 8000x1000 photo against 1280 gets 1, because a half height of 500
            // already falls short.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Rewrites the photo file as a JPEG whose longest side is at most MAX_SIDE. Returns false,
     * leaving the file as it was, when it can't be read or written.
     */
    public static boolean compressImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory leaves non-positive bounds when it can't read the file as an image, so
        // such a file stops here before any full decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        // For 4000x3000 this gives 2, so the decode yields about 2000x1500.
        options.inSampleSize = calculateInSampleSize(options, MAX_SIDE, MAX_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        // Sampling alone can leave the longest side over MAX_SIDE: 2000x1500 scales by 1280/2000 =
        // 0.64 to 1280x960, and 8000x1000 scales by 0.16 to 1280x160.
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the source itself when the size is unchanged, and
            // recycling it then would free the very bitmap about to be written.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
            // This runs after compress has produced its result, so the bitmap is freed on success,
            // failure or exception alike.
            bitmap.recycle();
        }
    }

    /**
     * Close errors are swallowed so they can't replace the result the method is returning.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
