/*
 * Runs one face detection pass per loader start on a background thread, using the frame and sizes
 * it was created with. The engine gets the preview size, the front camera's rotation, and a face
 * bound equal to the whole view, centred in it.
 */
package com.selroza.risk.identity.face.protocol;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.loader.content.AsyncTaskLoader;

import com.fenrelin.fcsdk.FsEngine;

/**
 * Runs the face engine on one preview frame in the background and delivers its result Bundle
 * ("FsSDKFaceInfoList"), or null when there is no frame yet or the engine is not initialised.
 */
public class DetectLoader extends AsyncTaskLoader<Bundle> {

    /** A pass without a frame waits this long, so polling for the first frame does not spin. */
    static final long NO_FRAME_WAIT_MS = 100;

    /**
     * Kept by reference, not copied, so the array must not be refilled while a load runs.
     */
    private final byte[] frame;
    private final int previewWidth;
    private final int previewHeight;
    private final int viewWidth;
    private final int viewHeight;
    private final int degrees;

    /**
     * previewWidth and previewHeight describe the camera frame; viewWidth and viewHeight describe
     * the on-screen preview view; degrees is the front camera's rotation.
     */
    public DetectLoader(Context context, byte[] frame, int previewWidth, int previewHeight, int viewWidth,
                        int viewHeight, int degrees) {
        super(context);
        this.frame = frame;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.degrees = degrees;
    }

    @Override
    protected void onStartLoading() {
        // Every start runs a new detection pass; no earlier result is kept or delivered again.
        forceLoad();
    }

    @Override
    public Bundle loadInBackground() {
        // No frame yet: after the wait the loader returns null.
        if (frame == null) {
            SystemClock.sleep(NO_FRAME_WAIT_MS);
            return null;
        }
        Bundle cameraConfig = new Bundle();
        // The rotation and preview sizes tell the engine how to read the raw frame.
        cameraConfig.putInt(FsEngine.CONFIG_KEY_face_img_width, previewWidth);
        cameraConfig.putInt(FsEngine.CONFIG_KEY_face_img_height, previewHeight);
        cameraConfig.putInt(FsEngine.CONFIG_KEY_Orientation_degrees_for_FRONT, degrees);
        // The face frame on screen is the middle of the preview view.
        cameraConfig.putInt(FsEngine.CONFIG_KEY_faceBoundWidth, viewWidth);
        cameraConfig.putInt(FsEngine.CONFIG_KEY_faceBoundHeight, viewHeight);
        // Integer halves of the view size: a 1080x1440 view gives the centre (540, 720), and an
        // odd width such as 1081 also gives 540.
        cameraConfig.putInt(FsEngine.CONFIG_KEY_faceBoundCenterX, viewWidth / 2);
        cameraConfig.putInt(FsEngine.CONFIG_KEY_faceBoundCenterY, viewHeight / 2);
        // The engine's result is returned as it is; per the class comment it is null when the
        // engine is not initialised.
        return FsEngine.getInstance().detectFaceSDKFrame(frame, cameraConfig);
    }
}
