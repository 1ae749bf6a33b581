/*
 * Adds a file to the device's media index by broadcasting a scan request for the file's Uri.
 */
package com.jd.lib.unification.album.filter.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class VideoUtil {
    private VideoUtil() {
    }

    /** Asks the media scanner to add the file, so the gallery lists it. */
    public static void galleryAddPic(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
