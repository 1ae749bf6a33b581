/*
 * Stand-in for com.weltetia.common.widget.image.UnImageLoader of JD's UI library (not published):
 * the album's image loader setup. Images are shown with Glide; init only records which loader kind
 * the host chose.
 */
package com.weltetia.common.widget.image;

public final class UnImageLoader {
    private static final UnImageLoader INSTANCE = new UnImageLoader();
    private int loaderType;

    private UnImageLoader() {
    }

    public static UnImageLoader getUnImageLoader() {
        return INSTANCE;
    }

    public void init(int loaderType) {
        this.loaderType = loaderType;
    }

    public int getLoaderType() {
        return loaderType;
    }
}
