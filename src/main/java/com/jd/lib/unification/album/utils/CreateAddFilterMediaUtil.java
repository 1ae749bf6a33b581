/*
 * Saves an edited bitmap into a JDAlbum folder under the public Pictures directory and returns the
 * new file's absolute path. It does not add the file to the gallery; VideoUtil.galleryAddPic is
 * the document's way to do that.
 */
package com.jd.lib.unification.album.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CreateAddFilterMediaUtil {
    private CreateAddFilterMediaUtil() {
    }

    /**
     * Writes an edited picture as JPEG into Pictures/JDAlbum, named after its filter and whether it
     * was cropped (e.g. IMG_crop_gray_1700000000000.jpg). Circle crops keep their transparency as
     * PNG. The file's path, or null when it could not be written.
     */
    public static String saveBitmapToSD(Bitmap bitmap, String filterName, boolean crop) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JDAlbum");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("CreateAddFilterMedia", "cannot create " + dir);
            return null;
        }
        // Any bitmap with alpha goes to PNG, so the transparent corners of a circle crop survive.
        boolean png = bitmap.hasAlpha();
        String name = "IMG_" + (crop ? "crop_" : "") + filterName + "_" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 applies to JPEG, and PNG ignores it. A false return means nothing usable
            // was written, so null is returned.
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("CreateAddFilterMedia", "cannot write " + file, e);
            return null;
        } finally {
            // The stream is closed on every path, including the early null return after a failed
            // compress.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
