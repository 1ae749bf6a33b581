/*
 * Writes a long string to the Android log at error level in fixed-size pieces, and does nothing
 * unless enabled is true.
 */
package com.jd.mrd.menu.utils.facescan.util;

import android.util.Log;

public class ChunkedLogger {

    private static int maxLoops = 500;
    private static int chunkSize = 2000;

    private static boolean enabled;

    // 按 chunkSize 分段输出长日志
    public static void logLong(String tag, String veryLongString) {
        if(!enabled){
            return;
        }
        int len = veryLongString.length();
        int start = 0;
        int end = chunkSize;
        // Each pass logs chunkSize characters, so a 4500-char string logs 0–2000, 2000–4000 and
        // 4000–4500. After 500 chunks (1,000,000 chars), the remainder is dropped.
        for (int i = 0; i < maxLoops; i++) {
            if (len > end) {
                Log.e(tag, veryLongString.substring(start, end));
                start = end;
                end += chunkSize;
            } else {
                Log.e(tag, veryLongString.substring(start, len));
                break;
            }
        }
    }
}
