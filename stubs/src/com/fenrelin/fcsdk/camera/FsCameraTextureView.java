/*
 * Stand-in for the face SDK's camera preview view (com.fenrelin.fcsdk.camera), whose library is
 * not served by any package registry. It is a stand-in: a TextureView that opens its
 * FsCameraProxy's camera when its surface is ready and releases it when the surface goes away,
 * and opens it once the camera permission is granted later.
 */
package com.fenrelin.fcsdk.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class FsCameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private final FsCameraProxy cameraProxy = new FsCameraProxy();

    public FsCameraTextureView(Context context) {
        this(context, null);
    }

    public FsCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public FsCameraProxy getCameraProxy() {
        return cameraProxy;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        cameraProxy.setViewSize(width, height);
        cameraProxy.openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        cameraProxy.setViewSize(width, height);
    }

    /** The host activity's permission result: a granted camera permission opens the camera. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED && getSurfaceTexture() != null) {
                cameraProxy.openCamera(getSurfaceTexture());
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        cameraProxy.releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
