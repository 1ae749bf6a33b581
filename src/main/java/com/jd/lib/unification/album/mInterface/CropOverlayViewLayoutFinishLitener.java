/*
 * One method, called with the image's corner coordinates as a float array.
 */
package com.jd.lib.unification.album.mInterface;

/** Told once, after the crop overlay's first layout has placed the crop box. */
public interface CropOverlayViewLayoutFinishLitener {
    void cropImageInfo(float[] currentImageCorners);
}
