package com.jd.mrd.photopick.helper;

import java.io.File;

/**
 * Turns the paths the photo helper hands out into plain absolute file paths.
 */
public class PhotoPathUtil {

    private static final String FILE_SCHEME = "file://";

    /**
     * The absolute file path of path, which may be a file:// address or a relative path; null or
     * empty stays as it is.
     */
    public static String getAbsolutePath(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        if (path.startsWith(FILE_SCHEME)) {
            path = path.substring(FILE_SCHEME.length());
        }
        return new File(path).getAbsolutePath();
    }
}
