/*
 * Extends the shared scanner screen. decode runs the base decoder and, on a hit, remembers the raw
 * frame; handleDecode then builds the result Intent. The picture comes from the bitmap the base
 * passes in or, when that is null, from the remembered frame, which is why decode stores the frame
 * first. The back button cancels and the light button toggles the torch.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.Result;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.scan.CaptureActivity;

import java.io.ByteArrayOutputStream;

/**
 * Photographs a machine's barcode: scans it and returns RESULT_OK with the code read ("result",
 * also as "code") and the preview frame it was read from as JPEG bytes ("barcode_bitmap").
 */
public class ChanghongCaptureActivity extends CaptureActivity {

    /**
     * The activity's own view of the torch; it starts false, so the first tap turns the light on.
     */
    private boolean lightOn;
    /**
     * Guarded by the activity's lock, which both decode and frameToJpeg take, so the array and its
     * two sizes are always seen together.
     */
    private byte[] lastFrame;
    private int lastWidth;
    private int lastHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        findViewById(R.id.activity_scan_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.activity_scan_openLight_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightOn = !lightOn;
                getCameraManager().setTorch(lightOn);
            }
        });
    }

    @Override
    public Result decode(byte[] yuv, int width, int height) {
        Result result = super.decode(yuv, width, height);
        // Only a successful decode replaces the stored frame, so that frame is always one that
        // yielded a code.
        if (result != null) {
            synchronized (this) {
                lastFrame = yuv;
                lastWidth = width;
                lastHeight = height;
            }
        }
        return result;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        Intent data = new Intent();
        data.putExtra("result", rawResult.getText());
        data.putExtra("code", rawResult.getText());
        // Prefers the bitmap from the base and falls back to the stored frame; when both give
        // nothing, the extra is left out, so the receiver must treat barcode_bitmap as optional.
        byte[] picture = barcode != null ? toJpeg(barcode) : frameToJpeg();
        if (picture != null) {
            data.putExtra("barcode_bitmap", picture);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes the whole bitmap at quality 80 out of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private synchronized byte[] frameToJpeg() {
        // No frame or a zero size leaves nothing to encode, for example when handleDecode is
        // reached without a successful decode before it.
        if (lastFrame == null || lastWidth <= 0 || lastHeight <= 0) {
            return null;
        }
        // The frame is read as NV21 at its full size; null strides let YuvImage work them out from
        // the width.
        YuvImage image = new YuvImage(lastFrame, ImageFormat.NV21, lastWidth, lastHeight, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The crop covers the whole frame, from (0,0) to (width,height); a failed compress returns
        // null, so no picture is attached.
        if (!image.compressToJpeg(new Rect(0, 0, lastWidth, lastHeight), 80, out)) {
            return null;
        }
        return out.toByteArray();
    }
}
