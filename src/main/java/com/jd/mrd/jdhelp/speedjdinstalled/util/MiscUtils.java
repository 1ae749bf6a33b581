/*
 * Static helpers for device checks, child-view visibility and photo shrinking. The photo path is
 * compressImageFile. It calls decodeSampledBitmap, which downsamples by height and round-trips the
 * pixels through a quality-30 JPEG. It then calls rotateBitmap with a caller-supplied angle, such
 * as the degrees readExifRotation returns. Finally, saveBitmapToFile overwrites the original path
 * with a quality-50 JPEG. rotateBitmap takes ownership of the bitmap it is given, so callers keep
 * using only the one it returns. No state is shared; every method is static.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.mrd.jdhelp.base.BaseFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MiscUtils {

    /**
     * Parses the string field Build.VERSION.SDK. A non-numeric value leaves 0, which compares
     * below every real API level.
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return sdkVersion;
    }

    /**
     * Masks the middle four digits when the trimmed length is exactly 11, e.g. "13812345678"
     * becomes "138****5678". Null, empty and every other length come back unchanged.
     */
    public static String maskPhoneNumber(String mPhoneNumber){
        if (mPhoneNumber != null && !"".equals(mPhoneNumber)
                && mPhoneNumber.trim().length() == 11) {
            mPhoneNumber = mPhoneNumber.substring(0, 3) + "****"
                    + mPhoneNumber.substring(7);
        }
        return mPhoneNumber;
    }


    /**
     * Asks only about the GPS provider, so network-based location being on still yields false.
     */
    public static boolean isGpsEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return ok;
    }

    public static void openLocationSettings(BaseFragment fragment){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 100 is the code the fragment's onActivityResult receives when the user
        // leaves the settings screen; nothing here waits for or checks that result.
        fragment.startActivityForResult(intent, 100);
    }


    /**
     * Hides every child first, then shows indices 0 to showCount-1; a showCount of 0 or less hides
     * all. If showCount exceeds the child count, getChildAt returns null at the first missing
     * index. The resulting exception is caught and printed, and all existing children are left
     * visible.
     */
    public  static void showFirstChildren(LinearLayout parent,int showCount) {
        try{
            int size = parent.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = parent.getChildAt(i);
                child.setVisibility(View.GONE);
            }
            for(int i=0;i<showCount;i++){
                View child = parent.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes. The first pass only fills outWidth/outHeight, and bitmap stays null.
     * The second pass decodes at reduced size. The pixels are then compressed in memory to
     * quality-30 JPEG and decoded again, so the returned bitmap already carries that loss. Any
     * exception, including an unreadable path, returns null.
     */
    private static Bitmap decodeSampledBitmap(String imagePath) {
        BitmapFactory.Options opts;
        Bitmap bitmap = null;
        try {
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imagePath, opts);
            // Integer division against 400 px of height: a 1000 px high photo gives 2, while a 300
            // px photo gives 0, which the next line raises to 1 so the image is decoded unscaled.
            opts.inSampleSize = opts.outHeight / 400;
            if (opts.inSampleSize <= 0)
                opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, opts);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            // Recycling here is fine because the JPEG bytes already sit in baos; the bitmap
            // returned below is a fresh decode of those bytes.
            bitmap.recycle();
            InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            return BitmapFactory.decodeStream(isBm, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees for rotateBitmap. Normal, missing,
     * mirrored or transposed orientations give 0, and so does a file that cannot be read.
     */
    public static int readExifRotation(String file) {
        ExifInterface exif;
        int rotate = 0;
        try {
            exif = new ExifInterface(file);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {

        // Returns a rotated copy and recycles the input. If createBitmap runs out of memory, it
        // returns the input unchanged. createBitmap can also hand back the source itself, e.g. for
        // a rotation of 0. That is why recycling is guarded by the identity check, and why the
        // caller ends up owning exactly the returned bitmap.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap rotateBitmap = null;
        try {
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError E) {
        }
        if (rotateBitmap == null) {
            rotateBitmap = bitmap;
        }
        if (bitmap != rotateBitmap) {
            bitmap.recycle();
        }
        return rotateBitmap;
    }

    /**
     * 图片压缩
     */
    public static void compressImageFile(String filePath, int rotate) {
        // A null or empty path does nothing. Otherwise the file at filePath is replaced in place
        // by the shrunk, rotated image.
        if (TextUtils.isEmpty(filePath))
            return;
        Bitmap bitmap = null;
        try {
            bitmap = decodeSampledBitmap(filePath);
            // rotateBitmap recycles the source when it returns a new bitmap
            bitmap = rotateBitmap(bitmap, rotate);
            saveBitmapToFile(bitmap, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycles whichever bitmap rotateBitmap returned; when it differs from the decoded
            // one, that decoded bitmap was already recycled inside rotateBitmap.
            if(bitmap!=null){
                bitmap.recycle();
            }
        }
    }

    public static void saveBitmapToFile(Bitmap bitmap, String file) {
        // Splits at the last slash: "/sdcard/pics/a.jpg" gives directory "/sdcard/pics/" and name
        // "a.jpg". Missing directories are created first so a new path can be written.
        int index = file.lastIndexOf("/");
        String dirName = file.substring(0, index + 1);
        String fileName = file.substring(index + 1);
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(new File(dirName, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Quality 50 is applied on top of the quality-30 pass from decodeSampledBitmap when this
        // is reached through compressImageFile.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
