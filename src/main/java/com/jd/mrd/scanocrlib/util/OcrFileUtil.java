/*
 * Copies files with a timed chunked loop, and builds the signed OCR payload for an image path. The
 * image is decoded, encoded by OcrUtil, and hashed with HashUtil.sha384Hex; the payload is the
 * prefix and hash followed by colon-separated fields.
 */
package com.jd.mrd.scanocrlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import ocr.OcrUtil;

public class OcrFileUtil {
	
	public static long copyFile(File src, File dst) throws Exception {
		long before = new Date().getTime();
		
		FileInputStream fin = new FileInputStream(src);
		FileOutputStream fout = new FileOutputStream(dst);
		
		// Copies in 2 MB chunks, and returns the elapsed wall-clock milliseconds rather than a
		// byte count.
		byte[] buf = new byte[1024 * 1024 * 2];
		int len = 0;
		while ((len = fin.read(buf)) != -1) {
			fout.write(buf, 0, len);
		}
		
		fin.close();
		
		fout.flush();
		fout.close();
		long after = new Date().getTime();
		return after - before;
	}
	
	public static String buildOcrResult(String path) {
		Bitmap bitmap = decodeBitmap(path);
		
		String result = OcrUtil.encodeBitmap(bitmap);
		
		String sign = HashUtil.sha384Hex(result);
		String ocrResult = "IDP#" + sign + ":" + "jdcn" + ":" + "2.1" + ":" + result;
		if (bitmap != null) {
			bitmap.recycle();
		}
		return ocrResult;
	}
	
	/**
	 * Returns null if decoding throws, and buildOcrResult passes that null straight on to
	 * OcrUtil.encodeBitmap.
	 */
	private static Bitmap decodeBitmap(String path){
		try{
			return BitmapFactory.decodeFile(path);
		}catch (Exception e) {
			return null;
		}
	}
}
