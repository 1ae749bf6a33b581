/*
 * Maps the overlay's crop box from view coordinates onto bitmap pixels, cuts out that region and,
 * for a circle, masks it into a square. execute hands crop to one shared background thread and
 * posts the outcome to the main looper, where exactly one callback method runs. The rects are
 * copied at construction, so later changes by the view do not affect a queued crop.
 */
package com.jd.lib.unification.album.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.jd.lib.unification.album.mInterface.BitmapCropCallback;
import com.jd.lib.unification.album.view.CropOverlayView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cuts the part of the bitmap under the crop box. The box and the image's bounds are both in view
 * pixels; the image's displayed width over the bitmap's width gives the scale between the two. A
 * circle box gives a square bitmap with everything outside the circle transparent. Runs off the
 * main thread; the callback is called on the main thread.
 */
public class BitmapCropTask {
    /**
     * One thread serves all tasks, so crops run one at a time in the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Bitmap bitmap;
    private final RectF cropRect;
    private final RectF imageRect;
    private final float currentScale;
    private final CropOverlayView.CropShape cropShape;
    private final BitmapCropCallback callback;

    public BitmapCropTask(Bitmap bitmap, RectF cropRect, RectF imageRect, float currentScale,
                          CropOverlayView.CropShape cropShape, BitmapCropCallback callback) {
        this.bitmap = bitmap;
        this.cropRect = new RectF(cropRect);
        this.imageRect = new RectF(imageRect);
        this.currentScale = currentScale;
        this.cropShape = cropShape;
        this.callback = callback;
    }

    public void execute() {
        // Made on the calling thread but bound to the main looper, so a post from the worker
        // reaches the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                Throwable error = null;
                try {
                    result = crop();
                } catch (Throwable t) {
                    error = t;
                }
                final Bitmap cropped = result;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread: with no callback the result is dropped.
                        if (callback == null) {
                            return;
                        }
                        // crop returns a bitmap or throws, so a null result always comes with a
                        // non-null failure.
                        if (cropped != null) {
                            callback.onBitmapCropped(cropped);
                        } else {
                            callback.onCropFailure(failure);
                        }
                    }
                });
            }
        });
    }

    Bitmap crop() {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalStateException("no image to crop");
        }
        // Guards the division below against a zero width and rejects a box with no area.
        if (imageRect.width() <= 0 || imageRect.height() <= 0 || cropRect.width() <= 0 || cropRect.height() <= 0) {
            throw new IllegalStateException("empty crop area");
        }
        // One factor serves both axes, so imageRect must keep the bitmap's aspect ratio. Example:
        // a bitmap 2000 wide shown 1000 wide at left 40 gives a factor of 2, and a box left edge
        // of 140 maps to (140 - 40) × 2 = 200.
        float toBitmap = bitmap.getWidth() / imageRect.width();
        // Parts of the box outside the image are clamped to its edges, so only the overlap is cut.
        int left = clamp(Math.round((cropRect.left - imageRect.left) * toBitmap), bitmap.getWidth());
        int top = clamp(Math.round((cropRect.top - imageRect.top) * toBitmap), bitmap.getHeight());
        int right = clamp(Math.round((cropRect.right - imageRect.left) * toBitmap), bitmap.getWidth());
        int bottom = clamp(Math.round((cropRect.bottom - imageRect.top) * toBitmap), bitmap.getHeight());
        // After clamping, a box lying wholly off the image collapses to zero width or height.
        if (right - left <= 0 || bottom - top <= 0) {
            throw new IllegalStateException("crop box is outside the image (scale " + currentScale + ")");
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        if (cropShape != CropOverlayView.CropShape.CIRCLE) {
            return cut;
        }
        // A non-square cut is fitted to its shorter side: 400x300 gives a 300 square, drawn 50 px
        // to the left so its middle is kept.
        int side = Math.min(cut.getWidth(), cut.getHeight());
        Bitmap round = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        // SRC_IN keeps image pixels only where the circle was drawn, so everything outside stays
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cut, (side - cut.getWidth()) / 2f, (side - cut.getHeight()) / 2f, paint);
        return round;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
