/*
 * Reads the platform SDK level and formats millisecond timestamps as yyyy-MM-dd dates.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.utils;

import android.os.Build;

import java.text.SimpleDateFormat;

public class SystemUtils {

	public static int getSdkVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string. If it does not parse, the method returns 0.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	public static String formatDate(Long time){
		// A new formatter is made on each call and uses the device's default time zone.
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		return formatDate.format(time);
	}

}
