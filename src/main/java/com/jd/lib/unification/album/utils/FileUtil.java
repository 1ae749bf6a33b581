/*
 * Reads a video's length from its metadata with MediaMetadataRetriever.
 */
package com.jd.lib.unification.album.utils;

import android.media.MediaMetadataRetriever;

public final class FileUtil {
    private FileUtil() {
    }

    /** The video's length in milliseconds, 0 when it can't be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a string of milliseconds; a bad path or a value that is not a number
            // throws a RuntimeException and gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // The retriever is always released, and any error while releasing is ignored so
                // the length still comes back.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
