/*
 * Turns text into a square QR code bitmap with black modules on a transparent background, or
 * returns null if encoding fails.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QrCodeUtils {

	private static int defaultSize = 50;
	/**
	 * 生成二维码实体
	 */
	public static Bitmap createQrCodeBitmap(String content, int size){
		Bitmap bitmap = null;
		try {
			Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();
			// UTF-8 is set so non-ASCII content is encoded as UTF-8 bytes.
			hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix encode = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hashtable);
			int black = 0xff000000;
			int width = encode.getWidth();
			int height = encode.getHeight();
			// Unset entries stay 0, which is fully transparent in ARGB_8888. Only set modules
			// become opaque black.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if(encode.get(x, y)){
						// Row-major index: row y starts at y * width.
						pixels[y * width + x] = black;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
