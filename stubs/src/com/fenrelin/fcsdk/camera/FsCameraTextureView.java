/*
 * Stand-in for the face SDK's camera preview view (com.fenrelin.fcsdk.camera), whose library is
 * not served by any package registry. It is a stand-in: a TextureView that opens its
 * FsCameraProxy's camera when its surface is ready and releases it when the surface goes away.
 */
package com.fenrelin.fcsdk.camera;

import android.content.Context;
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
        cameraProxy.openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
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
