/*
 * Hosts a zoomable photo view beneath a crop overlay and turns the overlay's frame into a cropped
 * bitmap. The constructor inflates both children and has the overlay read its shape and size from
 * styled attributes. On the overlay's first layout, a listener passes the overlay's edges to the
 * photo view and raises the minimum zoom so the image covers the frame. crop() then measures the
 * image's on-screen bounds and hands the bitmap, frame, bounds, scale and shape, together with the
 * stored callback, to BitmapCropTask.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.lib.unification.album.builder.CropImageOption;
import com.jd.lib.unification.album.mInterface.BitmapCropCallback;
import com.jd.lib.unification.album.mInterface.CropOverlayViewLayoutFinishLitener;
import com.jd.lib.unification.album.task.BitmapCropTask;
import com.jd.lib.unification.album.utils.BitmapUtil;
import com.jd.unalbumwidget.R;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.UnLog;

import java.math.BigDecimal;

/**
 * 图片裁剪视图
 */
public class CropImageView extends FrameLayout {

    private static final String TAG = "CropImageView";
    /**
     * Passed to every BitmapCropTask. It is replaced by setBitmapCropCallbackListener or
     * crop(callback), and is still null if neither was called before crop().
     */
    private BitmapCropCallback mBitmapCropCallBack;
    private CropPhotoView cropPhotoView;
    private CropOverlayView cropOverlay;
    private Context context;
    private boolean cropUI;

    public CropImageView(@NonNull Context context) {
        this(context, null);
    }

    public CropImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot is true, so the returned view is this FrameLayout, and the children are
        // found inside it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.lib_album_crop, this, true);
        cropPhotoView = inflate.findViewById(R.id.photo_view);
        cropOverlay = inflate.findViewById(R.id.crop_overlay);
        // No AttributeSet is passed, so values come from the context theme. The overlay copies
        // them before the TypedArray is recycled.
        TypedArray type = context.obtainStyledAttributes(R.styleable.CropImageView);

        if (type != null) {
            cropOverlay.processStyledAttributes(type);
            type.recycle();
        }

        // Runs once, on the overlay's first changed layout. The argument is null, so the handler
        // reads the corner array straight from cropPhotoView instead.
        cropOverlay.setCropOverlayViewLayoutFinishLitener(new CropOverlayViewLayoutFinishLitener() {
            @Override
            public void cropImageInfo(float[] currentImageCorners) {
                cropPhotoView.setCropRect(cropOverlay.getEdges());
                // Width is x[2] minus x[0] and height is y[5] minus y[3] of the corner array. The
                // int casts drop fractions.
                int currentImageWidth = (int) (cropPhotoView.mCurrentImageCorners[2] - cropPhotoView.mCurrentImageCorners[0]);
                int currentImageHeight = (int) (cropPhotoView.mCurrentImageCorners[5] - cropPhotoView.mCurrentImageCorners[3]);
                int cropWidth = (int) (cropOverlay.getEdges().width());
                int cropHeight = (int) (cropOverlay.getEdges().height());
                // Only acts when the image is smaller than the frame in some dimension. Zero sizes
                // are skipped because BigDecimal division by zero throws.
                if ((currentImageWidth < cropWidth || currentImageHeight < cropHeight) && (currentImageWidth != 0 && currentImageHeight != 0)) {
                    BigDecimal bigDecimalCurrentImageWidth = new BigDecimal(currentImageWidth);
                    // The ratios are rounded half-up to three decimals. Example: a 600x600 frame
                    // over a 400x800 image gives widthScale 1.5 and heightScale 0.75.
                    float widthScale = new BigDecimal(cropWidth).divide(bigDecimalCurrentImageWidth, 3, BigDecimal.ROUND_HALF_UP).floatValue();
                    BigDecimal bigDecimalCurrentImageHeight = new BigDecimal(currentImageHeight);
                    float heightScale = new BigDecimal(cropHeight).divide(bigDecimalCurrentImageHeight, 3, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (UnLog.D) {
                        UnLog.d(TAG, "widthScale " + widthScale + " heightScale " + heightScale + " curScale " + cropPhotoView.getCurrentScale());
                    }
                    // 取较大的缩放比，使图片能覆盖裁剪区域
                    float minScale = widthScale > heightScale ? widthScale : heightScale;
                    // In the example above the larger ratio, 1.5, becomes the zoom floor, so the
                    // image cannot be shrunk below the frame.
                    cropPhotoView.setMinScaleLevel(minScale);
                    // Applies the floor at once, pivoting on half of DpiUtil's width and height.
                    cropPhotoView.dispatchScaleChange(minScale, DpiUtil.getWidth(context) / 2, DpiUtil.getHeight(context) / 2);
                }
            }
        });
    }

    /**
     * A null or empty path is ignored, and the current bitmap stays.
     */
    public void setImagePath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        this.setImageBitmap(BitmapUtil.getFitSampleBitmap(context, imagePath));
    }

    /**
     * 设置裁剪的bitmap
     */
    public void setImageBitmap(Bitmap img) {
        cropPhotoView.setImageBitmap(img);
    }

    /**
     * 得到bitmap
     */
    public Bitmap getImageBitmap() {
        return cropPhotoView.getImageBitmap();
    }

    /**
     * 设置参数
     */
    public void setCropImageOption(CropImageOption option) {
        // The overlay keeps these values but recomputes its edges only on its next changed layout,
        // so call this before the view is laid out.
        cropOverlay.setCropOption(option);
    }

    /**
     * Turning crop mode off hides the frame and disables zooming.
     */
    public void setCropUI(boolean cropUI) {
        this.cropUI = cropUI;
        if (cropUI) {
            cropOverlay.setVisibility(VISIBLE);
            cropPhotoView.setScaleable(true);
        } else {
            cropOverlay.setVisibility(GONE);
            cropPhotoView.setScaleable(false);
        }
    }

    public void reset() {
        cropPhotoView.reset();
    }

    public void setBitmapCropCallbackListener(BitmapCropCallback bitmapCropCallbackListener) {
        this.mBitmapCropCallBack = bitmapCropCallbackListener;
    }

    /**
     * 裁剪
     */
    public void crop(BitmapCropCallback bitmapCropCallbackListener) {
        // The new listener stays stored, so later crop() calls reuse it.
        this.mBitmapCropCallBack = bitmapCropCallbackListener;
        crop();
    }

    public void crop() {
        // The array is read as x,y pairs: even indices hold x and odd indices hold y.
        float[] cropPoints = cropPhotoView.mCurrentImageCorners;
        // Starts inverted at infinities, so the first point sets all four sides.
        RectF r = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < cropPoints.length; i += 2) {
            // Rounds to one decimal, so 123.46 becomes 123.5.
            float x = Math.round(cropPoints[i - 1] * 10.0F) / 10.0F;
            float y = Math.round(cropPoints[i] * 10.0F) / 10.0F;
            r.left = x < r.left ? x : r.left;
            r.top = y < r.top ? y : r.top;
            r.right = x > r.right ? x : r.right;
            r.bottom = y > r.bottom ? y : r.bottom;
        }

        Log.d(TAG, "  crop image corners " + r.left + " : " + r.top + " : " + r.right + " : " + r.bottom);
        // Guarantees left <= right and top <= bottom before the rect is handed on.
        r.sort();
        new BitmapCropTask(getImageBitmap(), cropOverlay.getEdges(), r, cropPhotoView.getCurrentScale(), cropOverlay.getCropShape(), mBitmapCropCallBack).execute();
    }

}
