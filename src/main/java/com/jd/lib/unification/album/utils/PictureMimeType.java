/*
 * Derives mime strings from the text after the last dot of a path, lowercased with Locale.ROOT so
 * the result does not depend on the device language. Only a few listed extensions pass through as
 * they are; everything else falls back to image/jpeg or video/mp4.
 */
package com.jd.lib.unification.album.utils;

import java.util.Locale;

/** Mime types of album items, from the file name. */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A null path or one without a dot gives "", which falls to the default type; "photo.PNG"
        // gives "png".
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** e.g. "image/png"; "image/jpeg" when the name says nothing else. */
    public static String createImageType(String path) {
        String ext = extension(path);
        // "jpg" and "jpeg" are not listed and reach the default, which is image/jpeg anyway.
        if (ext.equals("png") || ext.equals("gif") || ext.equals("webp") || ext.equals("bmp")) {
            return "image/" + ext;
        }
        return "image/jpeg";
    }

    /** e.g. "video/3gp"; "video/mp4" when the name says nothing else. */
    public static String createVideoType(String path) {
        String ext = extension(path);
        if (ext.equals("3gp") || ext.equals("webm") || ext.equals("mkv") || ext.equals("avi")) {
            return "video/" + ext;
        }
        return "video/mp4";
    }

    public static boolean isVideo(String pictureType) {
        // Only the prefix is checked, so "video/mp4" is true and null is false.
        return pictureType != null && pictureType.startsWith("video");
    }
}
