/*
 * Wraps the legacy android.hardware.Camera for the scanner. Every method is synchronized on the
 * manager, so the camera, the preview flag and the off-screen texture change together. Callers
 * open the camera first, then start the preview, then request frames one at a time.
 * requestPreviewFrame and setTorch do nothing when the camera is closed. close stops the preview,
 * releases the camera and the texture, and leaves the manager ready for another open.
 */
package com.jd.mrd.scan;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the scanner: opens it, runs the preview (on the screen's surface, or off
 * screen), hands single preview frames to a callback, and switches the torch.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    /**
     * Null whenever the camera is closed or could not be opened; most methods check it first.
     */
    private Camera camera;
    private SurfaceTexture offscreenTexture;
    /**
     * Stops the preview from being started twice, and lets close stop it only when it is running.
     */
    private boolean previewing;

    /**
     * Opens the camera; false when there is none or it is in use.
     */
    public synchronized boolean open() {
        if (camera != null) {
            return true;
        }
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // the device has none; it throws when the camera is in use.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera != null;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Starts the preview on holder, or off screen when holder is null.
     */
    public synchronized void startPreview(SurfaceHolder holder) throws IOException {
        // When the camera is closed or already previewing, nothing changes, so a second call with
        // another holder is ignored.
        if (camera == null || previewing) {
            return;
        }
        if (holder != null) {
            camera.setPreviewDisplay(holder);
        } else {
            // A detached texture gives the camera somewhere to draw, so frames flow without a
            // visible view.
            offscreenTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(offscreenTexture);
        }
        camera.startPreview();
        previewing = true;
    }

    /**
     * The next preview frame goes to callback (once).
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            // One-shot: the callback runs for a single frame, so the caller asks again for each
            // frame it wants.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * Size of the preview frames, or null when the camera is closed.
     */
    public synchronized Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    /**
     * Turns the torch on or off, when the camera has one.
     */
    public synchronized void setTorch(boolean on) {
        // With the camera closed, the torch request is dropped rather than remembered for the next
        // open.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // A mode the camera does not list, or a camera with no flash list at all, leaves the
        // parameters untouched.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public synchronized void close() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
        if (offscreenTexture != null) {
            offscreenTexture.release();
            offscreenTexture = null;
        }
    }
}
