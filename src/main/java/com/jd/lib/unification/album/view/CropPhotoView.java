/*
 * Draws the bitmap through drawMatrix, which is baseMatrix (fitting the image centered into the
 * view) followed by suppMatrix (the user's zoom and pan). Gestures and setters change only
 * suppMatrix, and every change ends in applyMatrix. applyMatrix pushes the image back against the
 * crop box, or the whole view when there is no box, sets the image matrix and refreshes
 * mCurrentImageCorners. setImageBitmap clears the user transform, and onSizeChanged recomputes the
 * fit.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo under the crop box: fitted into the view, then zoomed (pinch) and moved (drag) by the
 * user while scaling is on. mCurrentImageCorners holds the displayed image's corners in view
 * pixels, clockwise from the top left (x0, y0, ..., x3, y3). With a crop box set, the image is
 * kept covering it wherever it is large enough.
 */
public class CropPhotoView extends ImageView {
    private static final float MAX_SCALE = 5f;

    /**
     * Public and overwritten in place by every applyMatrix. It holds nothing useful until a bitmap
     * is set.
     */
    public float[] mCurrentImageCorners = new float[8];
    private final float[] initialCorners = new float[8];
    private final Matrix baseMatrix = new Matrix();
    /**
     * Only postScale and postTranslate are applied to it, which is why getCurrentScale can read
     * the zoom from its values.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private Bitmap bitmap;
    private RectF cropRect;
    private float minScale = 1f;
    private boolean scaleable;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public CropPhotoView(Context context) {
        this(context, null);
    }

    public CropPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                dispatchScaleChange(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances point opposite to the finger's movement, so negating them
                // makes the image follow the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        suppMatrix.reset();
        updateBaseMatrix();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropRect(RectF rect) {
        // A copy is stored, so later changes to the caller's rect do not move the bounds. null
        // uses the whole view as bounds.
        cropRect = rect == null ? null : new RectF(rect);
        applyMatrix();
    }

    public void setScaleable(boolean scaleable) {
        this.scaleable = scaleable;
    }

    public void setMinScaleLevel(float minScale) {
        // Floored at 0.01 so the zoom never reaches 0. At 0, getCurrentScale would stay 0 and
        // dispatchScaleChange could never zoom in again.
        this.minScale = Math.max(minScale, 0.01f);
    }

    /** The user's zoom over the fitted image; 1 when fitted. */
    public float getCurrentScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // The hypotenuse of scale-x and skew-y is the scale's size. After a plain 2x zoom the
        // values are 2 and 0, giving 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** Zooms by factor around (px, py), kept between the minimum level and 5. */
    public void dispatchScaleChange(float factor, float px, float py) {
        float current = getCurrentScale();
        // Example: current 4 and factor 1.5 give 6, which is clamped to 5, so the matrix is scaled
        // by 1.25. A minimum below 1 allows zooming out smaller than the fit.
        float target = Math.max(minScale, Math.min(MAX_SCALE, current * factor));
        // Guards the division; the bounds correction still runs.
        if (current > 0) {
            suppMatrix.postScale(target / current, target / current, px, py);
        }
        applyMatrix();
    }

    public void reset() {
        suppMatrix.reset();
        // reset also restores the minimum zoom to 1, undoing setMinScaleLevel.
        minScale = 1f;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scaling off or no bitmap, touches go to the plain ImageView handling.
        if (!scaleable || bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Drags are ignored while a pinch is in progress, so the two gestures do not both move the
        // image.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        // Before layout the width is 0 and the base matrix stays identity; onSizeChanged calls
        // this again once the size is known.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        if (bitmap == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawMatrix.mapRect(image);
        RectF bounds = cropRect != null ? cropRect : new RectF(0, 0, getWidth(), getHeight());
        float dx = 0;
        float dy = 0;
        // An image at least as wide as the bounds is pulled so that it covers them. With bounds
        // 0..300 and the image at 50..450, dx is -50, moving the image to 0..400. A narrower image
        // is centered instead: 100 wide at 0..100 gets dx 100 to center on 150.
        if (image.width() >= bounds.width()) {
            if (image.left > bounds.left) {
                dx = bounds.left - image.left;
            } else if (image.right < bounds.right) {
                dx = bounds.right - image.right;
            }
        } else {
            dx = bounds.centerX() - image.centerX();
        }
        if (image.height() >= bounds.height()) {
            if (image.top > bounds.top) {
                dy = bounds.top - image.top;
            } else if (image.bottom < bounds.bottom) {
                dy = bounds.bottom - image.bottom;
            }
        } else {
            dy = bounds.centerY() - image.centerY();
        }
        // The correction is written into suppMatrix, so the next gesture starts from the corrected
        // place; drawMatrix is then rebuilt to include it.
        if (dx != 0 || dy != 0) {
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        initialCorners[0] = 0;
        initialCorners[1] = 0;
        initialCorners[2] = w;
        initialCorners[3] = 0;
        initialCorners[4] = w;
        initialCorners[5] = h;
        initialCorners[6] = 0;
        initialCorners[7] = h;
        // Maps the bitmap's four corners, clockwise from the top left, into view coordinates.
        drawMatrix.mapPoints(mCurrentImageCorners, initialCorners);
    }
}
