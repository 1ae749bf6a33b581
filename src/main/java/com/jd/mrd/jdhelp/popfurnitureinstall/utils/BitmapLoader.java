/*
 * Decodes an image file into a Bitmap whose longer side is brought to about 1000 pixels or less by
 * a power-of-two sample size. The file is read twice: first for its bounds only, then for its
 * pixels.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.ImageItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapLoader {

	/**
	 * Static, so one list is shared across the whole process.
	 */
	public static ArrayList<ImageItem> imageItems=new ArrayList<>();
	public static Bitmap decodeSampledBitmap(String pathName)
			throws IOException {
		// 首先进行一次大致的判断
		BufferedInputStream fis = new BufferedInputStream(new FileInputStream(new File(pathName)));
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(fis, null, options);
		fis.close();
		// Only the longer side decides the scale.
		int needSize = options.outWidth > options.outHeight ? options.outWidth
				: options.outHeight;
		int inSampleSize = 0;
		// Counts how many halvings bring the side to 1000 or less. For example, 4000 goes to 2000,
		// then 1000, so two halvings give inSampleSize 4. A side already at 1000 or less keeps
		// exponent 0, which means sample size 1.
		while (needSize > 1000) {
			inSampleSize++;
			needSize = needSize >> 1;
		}
		BufferedInputStream fis2 = new BufferedInputStream(new FileInputStream(new File(pathName)));
		options.inSampleSize = (int) Math.pow(2.0D, inSampleSize);
		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeStream(fis2, null, options);
		return bmp;
	}
}
