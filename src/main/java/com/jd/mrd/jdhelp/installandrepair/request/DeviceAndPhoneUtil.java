/*
 * Static helpers for device and phone data: one reads the Android SDK level as an int, and the
 * other hides the middle four digits of an 11-character phone number for display.
 */
package com.jd.mrd.jdhelp.installandrepair.request;

import android.os.Build;

/**
 * <p>
 *  描述:手机 & 设备相关
 * 
 */
public class DeviceAndPhoneUtil {

    /**
     * 方法名称：getSdkVersion
     * <p>
     * 内容摘要：获取SDK的版本
     *
     * @return 解析成功就返回SDK版本，解析失败就返回0
     */

    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK is a String, so it has to be parsed, and a string that is not a
            // number falls back to 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            // 解析失败时返回0
        }
        return sdkVersion;
    }

    /**
     * 方法名称：maskPhone
     * <p>
     * 内容摘要：电话遮罩
     *
     * @param mobile
     *            用户手机号
     *
     * @return 带星号的手机号
     */
    public static String maskPhone(String mobile) {
        // Null, empty, or any value whose trimmed length is not 11 is returned unchanged and
        // unmasked.
        if (mobile == null || "".equals(mobile) || mobile.trim().length() != 11) {
            return mobile;
        }

        // This keeps the first three characters, puts four stars in place of positions 3 to 6, and
        // keeps everything from index 7 on, so 13812345678 becomes 138****5678.
        StringBuilder sb = new StringBuilder().append(mobile.substring(0, 3));
        sb.append("****");
        sb.append(mobile.substring(7));
        return sb.toString();
    }
}
