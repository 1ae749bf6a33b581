/*
 * Stand-in for the face SDK's camera wrapper (com.fenrelin.fcsdk.camera), whose library is not
 * served by any package registry. It is a stand-in built on android.hardware.Camera: it opens the
 * front camera (or the first one) on a preview texture, feeds preview frames through one reusable
 * buffer to the preview callback, and tells the engine's callback when no camera can be opened.
 */
package com.fenrelin.fcsdk.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.fenrelin.fcsdk.FsEngine;

import java.io.IOException;
import java.util.List;

public class FsCameraProxy {

    private static final String TAG = "FsCameraProxy";
    /** Code FsEngineCallback.onFaceSdkInitResult gets when no camera can be used. */
    private static final int ERRORCODE_NO_SUPPORT_CAMERA = 2001;

    private Camera mCamera;
    private Camera.PreviewCallback mPreviewCallback;
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    private int mViewWidth;
    private int mViewHeight;
    private int mDegrees;

    /**
     * The callback gets every preview frame in one reused buffer, which it must hand back with
     * camera.addCallbackBuffer(data) to get the next frame.
     */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(callback);
        }
    }

    /**
     * The callback gets the next preview frame once; without an open camera nothing happens.
     */
    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * Opens the front camera (or the first camera there is) and starts its preview on the texture,
     * at the supported size nearest to 640x480, the size the detector works on.
     */
    public boolean openCamera(SurfaceTexture texture) {
        if (mCamera != null) {
            return true;
        }
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            FsEngine.getInstance().callBackInitResult(ERRORCODE_NO_SUPPORT_CAMERA, "no camera");
            return false;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
            mDegrees = info.orientation;
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = nearestSize(parameters.getSupportedPreviewSizes(), mPreviewWidth, mPreviewHeight);
            if (size != null) {
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
            }
            parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            mCamera.setPreviewTexture(texture);
            mCamera.addCallbackBuffer(new byte[mPreviewWidth * mPreviewHeight * 3 / 2]);
            if (mPreviewCallback != null) {
                mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
            }
            mCamera.startPreview();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera open failed", e);
            releaseCamera();
            FsEngine.getInstance().callBackInitResult(ERRORCODE_NO_SUPPORT_CAMERA, "camera open failed");
            return false;
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public int getmPreviewWidth() {
        return mPreviewWidth;
    }

    public int getmPreviewHeight() {
        return mPreviewHeight;
    }

    /** Size of the view the preview is shown in (0 until its surface is ready). */
    void setViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    public int getmSurFaceViewPreviewWidth() {
        return mViewWidth;
    }

    public int getmSurFaceViewPreviewHeight() {
        return mViewHeight;
    }

    /** How far the open camera's frames are rotated from the display (its sensor orientation). */
    public int getDegrees_for_pre() {
        return mDegrees;
    }

    private static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - (long) width * height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
