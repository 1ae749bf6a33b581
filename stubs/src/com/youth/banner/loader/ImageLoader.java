/*
 * Stand-in for the Banner 1.x library (com.youth.banner), which is not served here: only the
 * members the app calls. Written from the app's calls, not from the library.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * How the banner gets its pages: createImageView makes a page's view, displayImage shows one item
 * of the image list (whatever the app put there: URL, path, resource) in it.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
