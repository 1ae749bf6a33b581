/*
 * Draws the dimmed mask and white outline of a rectangular or circular crop frame and owns the
 * frame's coordinates in mEdges. Shape and size come from processStyledAttributes or
 * setCropOption. Each changed layout recomputes mEdges from the view size, substituting defaults
 * when a size is zero, negative or larger than the view. Only the first changed layout notifies
 * the registered listener, so the host can read getEdges(). onDraw clips the frame out, fills the
 * rest with translucent black, then strokes the frame.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.lib.unification.album.builder.CropImageOption;
import com.jd.lib.unification.album.mInterface.CropOverlayViewLayoutFinishLitener;
import com.jd.unalbumwidget.R;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;

public class CropOverlayView extends View {

    private Path mPath = new Path();
    private RectF mEdges = new RectF();
    private Paint bgPaint = new Paint();
    private Paint borderPaint;
    private CropOverlayViewLayoutFinishLitener cropOverlayViewLayoutFinishLitener;
    /**
     * Ensures the layout listener fires just once, even though the edges are recomputed on later
     * layouts.
     */
    private boolean laidOut;
    /**
     * Stays null until a shape is set; onDraw draws nothing while it is null.
     */
    private CropShape mCropShape;
    private float circleRadius;
    private float rectX;
    private float rectY;
    private Context mContext;
    /**
     * Cached from the last changed layout; the edge math and the mask use these values.
     */
    int viewWidth;
    int viewHeight;
    public enum CropShape {
        RECTANGLE, CIRCLE
    }

    public void setCropOverlayViewLayoutFinishLitener(CropOverlayViewLayoutFinishLitener l) {
        cropOverlayViewLayoutFinishLitener = l;
    }

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setAntiAlias(true);
        // Alpha 119 of 255 gives black at roughly 47% opacity outside the frame.
        bgPaint.setColor(Color.argb(119, 0, 0, 0));
        bgPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DpiUtil.dip2px(context, 2f));
        borderPaint.setStyle(Paint.Style.STROKE);
        this.mContext = context;
    }

    public void processStyledAttributes(@NonNull TypedArray a) {
        int shape = a.getInt(R.styleable.CropImageView_crop_overlay_crop_shape, 0);
        // 0 selects RECTANGLE and any other value selects CIRCLE. Missing dimensions read as 0,
        // which defaultEdges later replaces.
        mCropShape = shape == 0 ? CropShape.RECTANGLE : CropShape.CIRCLE;
        circleRadius = a.getDimension(R.styleable.CropImageView_crop_overlay_circle_radius, 0);
        rectX = a.getDimension(R.styleable.CropImageView_crop_overlay_rectX, 0);
        rectY = a.getDimension(R.styleable.CropImageView_crop_overlay_rectY, 0);
    }

    public void setCropOption(CropImageOption cropImageOption) {
        // Overrides the styled values, but triggers no redraw or edge update by itself.
        mCropShape = cropImageOption.getCropShape();
        circleRadius = cropImageOption.getCropCircleRadius();
        rectX = cropImageOption.getCropRectX();
        rectY = cropImageOption.getCropRectY();
    }

    /**
     * Centers the frame in the view with the 2dp offset d added to left and top. Example:
     * viewWidth 1080 and rectX 600 give left = 240 + d and right = left + 600 - d = 840.
     */
    private void initEdges() {
        defaultEdges();
        if (mCropShape == CropShape.RECTANGLE) {
            mEdges.left = (viewWidth - rectX) / 2 + DpiUtil.dip2px(mContext, 2f);
            mEdges.top = (viewHeight - rectY) / 2 + DpiUtil.dip2px(mContext, 2f);
            mEdges.right = mEdges.left + rectX - DpiUtil.dip2px(mContext, 2f);
            mEdges.bottom = mEdges.top + rectY - DpiUtil.dip2px(mContext, 2f);
        } else if (mCropShape == CropShape.CIRCLE) {
            mEdges.left = (viewWidth - circleRadius * 2) / 2 + DpiUtil.dip2px(mContext, 2f);
            mEdges.top = (viewHeight - circleRadius * 2) / 2 + DpiUtil.dip2px(mContext, 2f);
            mEdges.right = mEdges.left + circleRadius * 2 - DpiUtil.dip2px(mContext, 2f);
            mEdges.bottom = mEdges.top + circleRadius * 2 - DpiUtil.dip2px(mContext, 2f);
        }
        UnLog.d("CropOverlayView", "mEdges  " + mEdges.left + ":" + mEdges.top + ":" + mEdges.right + ":" + mEdges.bottom);
    }

    /**
     * Writes the fallbacks back into the fields, so they persist. With viewWidth 1080 and rectX 0,
     * rectX becomes 540 minus dip2px(10), and a bad rectY copies rectX to give a square.
     */
    private void defaultEdges() {
        if (mCropShape == CropShape.RECTANGLE) {
            if (rectX > viewWidth || rectX <= 0) {
                rectX = viewWidth / 2 - DpiUtil.dip2px(mContext, 10f);
            }
            if (rectY > viewHeight || rectY <= 0) {
                rectY = rectX;
            }
        } else {
            // Only the view width is checked for the circle; the height is not considered.
            if (circleRadius * 2 > viewWidth || circleRadius <= 0) {
                circleRadius = viewWidth / 2 - DpiUtil.dip2px(mContext, 10f);
            }
        }
    }

    public RectF getEdges() {
        return mEdges;
    }

    public CropShape getCropShape() {
        return mCropShape;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Unchanged layouts keep the previous edges and skip the listener.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            initEdges();
            if (!laidOut) {
                laidOut = true;
                if (cropOverlayViewLayoutFinishLitener != null) {
                    cropOverlayViewLayoutFinishLitener.cropImageInfo(null);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCropShape != CropShape.CIRCLE && mCropShape != CropShape.RECTANGLE) {
            return;
        }
        drawBg(canvas);
        drawBorders(canvas);
    }

    private void drawBg(Canvas canvas) {
        mPath.reset();
        if (mCropShape == CropShape.RECTANGLE) {
            mPath.addRect(mEdges, Path.Direction.CW);
        } else {
            // The mask circle is centered on the view with circleRadius, while the border oval
            // follows mEdges.
            int centerX = viewWidth / 2;
            int centerY = viewHeight / 2;
            mPath.addCircle(centerX, centerY, circleRadius, Path.Direction.CW);
        }

        // save/restore keeps the clip from affecting drawBorders.
        canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later use clipOutPath. Older versions XOR the path with the clip,
            // which over the full-view fill also leaves only the outside dimmed.
            canvas.clipOutPath(mPath);
        } else {
            canvas.clipPath(mPath, Region.Op.XOR);
        }

        canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
        canvas.restore();
    }

    private void drawBorders(Canvas canvas) {
        if (mCropShape == CropShape.RECTANGLE) {
            canvas.drawRect(mEdges, borderPaint);
        } else {
            // The circle border is the oval inscribed in mEdges.
            canvas.drawOval(mEdges, borderPaint);
        }
    }
}
