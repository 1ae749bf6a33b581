/*
 * Renders a laid-out view into an ARGB bitmap and writes bitmaps to JPEG files in app-specific
 * storage. The two methods are independent: saveBitmap accepts any bitmap, including the null that
 * viewToBitmap returns for an unmeasured view, and reports each outcome by toast.
 */
package com.jd.mrd.jdhelp.base.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drawing a view into a bitmap and saving bitmaps as pictures.
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Draws the view, as laid out now, on a white bitmap of its size; null when it has no size yet.
     */
    public static Bitmap viewToBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Before the first layout pass both sizes are 0, and createBitmap rejects a zero size, so
        // null is returned instead.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG keeps no alpha, so the white fill stops transparent parts of the view from coming
        // out black in the saved picture.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG under the app's pictures folder, tells the media scanner, and says
     * so in a toast. Returns the file, or null when there was nothing to save or the write failed.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable; the internal files
        // folder is used then.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        File file = new File(dir, fileName);
        // An existing file with the same name is overwritten. Try-with-resources closes the stream
        // on both the success and failure paths.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        // The scan broadcast asks the media scanner to index the new file so that galleries can
        // list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(context, "图片已保存到" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        return file;
    }
}
