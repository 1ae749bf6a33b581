/*
 * Stand-in for the Banner 1.x library (com.youth.banner), which is not served here: only the
 * members the app calls. Written from the app's calls, not from the library.
 */
package com.youth.banner;

/**
 * Banner styles and indicator positions.
 */
public class BannerConfig {
    /** No indicator. */
    public static final int NOT_INDICATOR = 0;
    /** A row of dots, the current page's dot highlighted. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator gravity: left, centre, right at the bottom. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
