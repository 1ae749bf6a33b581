/*
 * Stand-in for the Banner 1.x library (com.youth.banner), which is not served here: only the
 * members the app calls. Written from the app's calls, not from the library.
 */
package com.youth.banner.listener;

/**
 * A tap on the banner: the position of the image in the list given to setImages.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
