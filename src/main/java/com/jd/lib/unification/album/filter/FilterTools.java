/*
 * Turns a FilterType into an Android ColorMatrix and draws the source through it onto a new
 * bitmap. getFilterName gives the word used in saved file names. Nothing is kept between calls.
 */
package com.jd.lib.unification.album.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The picture filters: colour matrices applied to a copy of the bitmap.
 */
public final class FilterTools {
    public enum FilterType {
        NO_FILTER, GRAY, SEPIA, WARM, COOL, BRIGHT
    }

    private FilterTools() {
    }

    /** The short name used in saved file names, e.g. "gray"; "original" for no filter. */
    public static String getFilterName(FilterType type) {
        // The enum name in lower case, so BRIGHT gives "bright"; null is treated like NO_FILTER.
        return type == null || type == FilterType.NO_FILTER ? "original" : type.name().toLowerCase();
    }

    public static ColorMatrix getColorMatrix(FilterType type) {
        // Starts as the identity matrix, which NO_FILTER and the default branch return unchanged.
        ColorMatrix matrix = new ColorMatrix();
        switch (type) {
            case GRAY:
                matrix.setSaturation(0f);
                break;
            case SEPIA:
                // Gray first, then postConcat applies the tone to the gray result: pure red
                // 255,0,0 becomes about 54 gray, then roughly 54, 51, 44.
                matrix.setSaturation(0f);
                ColorMatrix tone = new ColorMatrix();
                tone.setScale(1f, 0.95f, 0.82f, 1f);
                matrix.postConcat(tone);
                break;
            case WARM:
                // Scales each channel, and results are clamped to 0..255, so red 240 becomes 255
                // rather than 264.
                matrix.setScale(1.1f, 1.0f, 0.85f, 1f);
                break;
            case COOL:
                matrix.setScale(0.9f, 1.0f, 1.15f, 1f);
                break;
            case BRIGHT:
                // The fifth column adds 30 to red, green and blue and leaves alpha alone: 100
                // becomes 130, and 240 is clamped to 255.
                matrix.set(new float[]{
                        1, 0, 0, 0, 30,
                        0, 1, 0, 0, 30,
                        0, 0, 1, 0, 30,
                        0, 0, 0, 1, 0});
                break;
            default:
                break;
        }
        return matrix;
    }

    /** A filtered copy; the source is left as it is. NO_FILTER gives the source back. */
    public static Bitmap apply(Bitmap source, FilterType type) {
        if (source == null || type == null || type == FilterType.NO_FILTER) {
            return source;
        }
        // Always ARGB_8888 at the source's size, and drawn at 0,0 with no scaling; the caller owns
        // both bitmaps.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix(type)));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
