/*
 * Exactly one method runs per BitmapCropTask.execute, and neither runs when the task has no
 * callback.
 */
package com.jd.lib.unification.album.mInterface;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/** Result of a crop, delivered on the main thread. */
public interface BitmapCropCallback {
    void onBitmapCropped(Bitmap bitmap);

    void onCropFailure(@NonNull Throwable t);
}
