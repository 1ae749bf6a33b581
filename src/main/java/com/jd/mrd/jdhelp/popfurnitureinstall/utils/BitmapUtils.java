/*
 * Image helpers: one picks a sample size for a target box, one recompresses a photo file in place,
 * and one saves a bitmap as a JPEG on external storage. compressImageFile sizes against a 1080 by
 * 1920 box, and both writers use JPEG quality 50.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BitmapUtils {

	/**
	 * Returns the larger of the rounded height and width ratios, or 1 when the image already fits.
	 * For example, 4000 wide by 3000 high against 1080 by 1920 gives round(3000/1920) = 2 and
	 * round(4000/1080) = 4, so the result is 4. The options must already hold outWidth and
	 * outHeight from a bounds-only decode.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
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

	/**
	 * Overwrites the file at photoPath with a downscaled JPEG at quality 50. The image is
	 * JPEG-encoded twice. Nothing is written when the file cannot be opened.
	 */
	public static void compressImageFile(String photoPath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(photoPath, options);
		options.inSampleSize = calculateInSampleSize(options, 1080, 1920);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		// Recycled once its JPEG bytes are in baos, which frees the sampled pixels before the
		// second decode.
		bitmap.recycle();
		
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
        Bitmap currentBitmap = BitmapFactory.decodeStream(isBm, null, null);  
        
        File file = new File(photoPath);
        // The old file is removed before a new stream is opened on the same path.
        if(file.exists()) {
			file.delete();
		}
        FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(photoPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// This second encode, of the already compressed image, is the one written to disk.
		currentBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
		currentBitmap.recycle();
	}
	
	/**
	 * Saves the bitmap as a JPEG under /jdBarcode/ on external storage and returns its path, or
	 * null when the file cannot be opened.
	 * */
	public static String saveBarcodeImage(Bitmap barcodeBitmap) {
		// The file name is the current time in milliseconds.
		String name = System.currentTimeMillis() + ".jpg";
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/jdBarcode/";
		File fileFolder = new File(path);
		// mkdirs also creates any missing parent folders.
		if (!fileFolder.exists()) {
			fileFolder.mkdirs();
		}
		FileOutputStream fileOS = null;
		try {
			fileOS = new FileOutputStream(new File(path, name));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		barcodeBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOS);
		return path + name;
	}
}
