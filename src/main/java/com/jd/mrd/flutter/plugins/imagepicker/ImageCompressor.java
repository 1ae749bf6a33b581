/*
 * Shrinks an image file to a JPEG of roughly 100 KB and writes it, under its original file name,
 * into a target folder. It decodes the bounds to pick a sample size, decodes the scaled bitmap,
 * lowers JPEG quality in a loop, decodes those bytes, applies the EXIF rotation and writes the
 * result. It returns null for an empty path or an undecodable file, an empty string when writing
 * fails, and the output path otherwise.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

  public static String compressImage(final String srcPath, final String targetDir, final int maxWidth, final int maxHeight) {
    if (TextUtils.isEmpty(srcPath)) {
      return null;
    }

    // Zero or negative limits fall back to a 1080 by 1920 box.
    int reqWidth = maxWidth > 0 ? maxWidth : 1080;
    int reqHeight = maxHeight > 0 ? maxHeight : 1920;

    final BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(srcPath, opts);
    opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
    opts.inJustDecodeBounds = false;
    Bitmap bm = BitmapFactory.decodeFile(srcPath, opts);
    if (null == bm) {
      return null;
    }

    // Lower the JPEG quality until the encoded image is at most 100 KB.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    int quality = 95;
    int finalQuality = 100;
    // Sizes use integer KB, so the loop runs while the output is 101 KB or more. Trace: 150 KB at
    // 100, 120 KB at 95, then 90 KB at 85 stops with finalQuality 85. At most it tries 95 down to
    // 5; then quality becomes -5 and the loop breaks even if the image is still large.
    while ((baos.toByteArray().length / 1024) > 100) {
      baos.reset();
      bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
      finalQuality = quality;
      quality = (quality - 10);
      if (quality < 0) {
        break;
      }
    }
    bm.recycle();

    // The final write re-encodes at the quality reached in the loop, so the file on disk stays
    // close to the size reached there.
    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    try {
      // decodeFile does not apply EXIF orientation, so the pixels are turned here; any failure
      // keeps the unrotated bitmap.
      int rotation = readExifRotation(srcPath);
      if (rotation != 0) {
        bitmap = rotateBitmap(bitmap, rotation);
      }
    } catch (Throwable tr) {
      //ignore error;
    }

    // The name is the text after the last slash, or the whole path if there is none; a file of
    // that name already in the folder is overwritten.
    String path = targetDir + "/" + srcPath.substring(srcPath.lastIndexOf("/") + 1);
    File file = new File(targetDir);
    if (!file.exists()) {
      file.mkdir();
    }
    file = new File(targetDir, srcPath.substring(srcPath.lastIndexOf("/") + 1));
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(file);
    } catch (Exception ex) {
      Log.d("FileUtils", "保存压缩文件失败");
      return "";
    }
    try {
      bitmap.compress(Bitmap.CompressFormat.JPEG, finalQuality, out);
      out.close();
      bitmap.recycle();
      System.gc();
    } catch (Exception ex) {
      Log.d("FileUtils", "保存压缩文件失败");
      return "";
    }

    return path;
  }

  /**
   * On OutOfMemoryError it returns the input unchanged; otherwise the input is recycled and must
   * not be used again.
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {

    Matrix matrix = new Matrix();
    matrix.postRotate(orientationDegree);
    Bitmap rotatedBitmap = null;
    try {
      rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    } catch (OutOfMemoryError ex) {
    }
    if (rotatedBitmap == null) {
      rotatedBitmap = bitmap;
    }
    if (bitmap != rotatedBitmap) {
      bitmap.recycle();
    }
    return rotatedBitmap;
  }

  /**
   * Maps the orientation tag to 90, 180 or 270 degrees; other tag values, a missing tag or an
   * IOException give 0.
   */
  public static int readExifRotation(String filePath) {
    try {
      ExifInterface exifReader = new ExifInterface(filePath);
      int tag = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      int rotate = 0;
      switch (tag) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotate = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotate = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotate = 270;
          break;
        default:
          break;
      }
      return rotate;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Takes the larger of the rounded height and width ratios. A 4000 wide, 3000 high image against
   * 1080 by 1920 gives round(3.70)=4 and round(1.56)=2, so 4. Rounding can give 1 for a mildly
   * oversized image, such as width 1600 against 1080. Failed bounds decoding leaves negative sizes
   * and yields 1.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {

      final int heightRatio = Math.round((float) height / (float) reqHeight);
      final int widthRatio = Math.round((float) width / (float) reqWidth);
      inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
    }

    return inSampleSize;
  }

}
