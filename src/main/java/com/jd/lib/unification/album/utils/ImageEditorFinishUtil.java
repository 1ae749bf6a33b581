/*
 * Holds one process-wide ImageEditorFinishListener. setListener replaces any earlier listener, and
 * getListener returns it, or null when none was set. The holder keeps a strong reference to the
 * listener until it is set to null.
 */
package com.jd.lib.unification.album.utils;

import android.app.Activity;

/**
 * Lets the host take the edited picture itself instead of the editor returning it as its result.
 */
public final class ImageEditorFinishUtil {
    public interface ImageEditorFinishListener {
        void onFinish(Activity activity, String outputPath, int requestCode);
    }

    private static final ImageEditorFinishUtil INSTANCE = new ImageEditorFinishUtil();
    private ImageEditorFinishListener listener;

    private ImageEditorFinishUtil() {
    }

    public static ImageEditorFinishUtil getInstance() {
        return INSTANCE;
    }

    public ImageEditorFinishListener getListener() {
        return listener;
    }

    public void setListener(ImageEditorFinishListener listener) {
        this.listener = listener;
    }
}
