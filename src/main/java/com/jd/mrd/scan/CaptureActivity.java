/*
 * Scans bar and QR codes from the camera preview one frame at a time. startScanning asks for a
 * single preview frame, and onPreviewFrame hands its bytes to a background decode thread. The
 * decode result comes back on the main thread, which either passes it to handleDecode or asks for
 * the next frame. The flag scanning, set true only in startScanning, gates every step. onPause
 * clears it before closing the camera and quitting the decode thread, so frames and results that
 * arrive late do nothing. onResume starts at once, or first waits for the layout's SurfaceView
 * surface to be created.
 */
package com.jd.mrd.scan;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * A bar and QR code scanner over ZXing: while the screen is resumed it runs the back camera's
 * preview (on the first SurfaceView of the screen's layout, or off screen) and decodes preview
 * frames one at a time until one holds a code, which goes to handleDecode. Screens extend it, set
 * their own layout and override handleDecode.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends FragmentActivity implements Camera.PreviewCallback {

    /**
     * Shared by the lifecycle methods and the frame loop; subclasses reach it through
     * getCameraManager.
     */
    private final CameraManager cameraManager = new CameraManager();
    /**
     * One reader is reused for every frame; decode resets it after each attempt, so nothing
     * carries over from one frame to the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created anew in every onResume and quit in onPause; decodeHandler is null whenever no thread
     * is running, and onPreviewFrame checks for that.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean scanning;
    /**
     * The holder waiting for surfaceCreated, kept so that onPause can unregister the callback if
     * the screen pauses before the surface exists.
     */
    private SurfaceHolder pendingHolder;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Unregisters itself first, so a surface created again later does not start a second
            // loop; after a pause, scanning is restarted only by onResume.
            holder.removeCallback(this);
            pendingHolder = null;
            try {
                startScanning(holder);
            } catch (Exception e) {
                // If starting the preview throws, the camera is released and an error toast is
                // shown; scanning stays false.
                cameraManager.close();
                Toast.makeText(CaptureActivity.this, "无法打开相机", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new decode thread is started before the camera is opened, so it exists even when
        // opening fails; onPause quits it in either case.
        decodeThread = new HandlerThread("CaptureDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (!cameraManager.open()) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            SurfaceView surfaceView = findSurfaceView();
            SurfaceHolder holder = surfaceView == null ? null : surfaceView.getHolder();
            // A surface that exists but is not yet valid cannot take the preview, so the start is
            // deferred to surfaceCreated. With no SurfaceView at all, holder is null and the
            // preview starts at once.
            if (holder != null && holder.getSurface() != null && !holder.getSurface().isValid()) {
                pendingHolder = holder;
                holder.addCallback(surfaceCallback);
                return;
            }
            startScanning(holder);
        } catch (Exception e) {
            cameraManager.close();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Cleared first, so decode results already queued for the main thread return at the check
        // in the result runnable instead of requesting frames from a closed camera.
        scanning = false;
        if (pendingHolder != null) {
            pendingHolder.removeCallback(surfaceCallback);
            pendingHolder = null;
        }
        cameraManager.close();
        if (decodeThread != null) {
            // quit drops decode tasks that have not started; a decode already running still
            // finishes, and its result is then ignored because scanning is false.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        super.onPause();
    }

    /**
     * The order matters: the preview must run before a frame is requested, and scanning must be
     * true before the first frame arrives, or onPreviewFrame drops it and the loop never starts.
     */
    private void startScanning(SurfaceHolder holder) throws Exception {
        cameraManager.startPreview(holder);
        scanning = true;
        cameraManager.requestPreviewFrame(this);
    }

    private SurfaceView findSurfaceView() {
        // android.R.id.content is the parent of the layout set with setContentView, so the search
        // covers the whole layout.
        android.view.View root = findViewById(android.R.id.content);
        return root == null ? null : findSurfaceView(root);
    }

    /**
     * Depth-first search in child order; the first SurfaceView found wins, and any later ones are
     * ignored.
     */
    private static SurfaceView findSurfaceView(android.view.View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = cameraManager.getPreviewSize();
        // The frame is dropped, and no new frame is requested, when scanning has stopped, when the
        // size is unknown, or when the decode thread is gone.
        if (!scanning || data == null || size == null || decodeHandler == null) {
            return;
        }
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again, because the screen may have paused or a code may have
                        // been handled while this frame was being decoded.
                        if (!scanning) {
                            return;
                        }
                        if (result != null) {
                            // Cleared before handleDecode, so no further frame is requested;
                            // scanning starts again only on the next onResume.
                            scanning = false;
                            handleDecode(result, null, 1f);
                        } else {
                            // No code in this frame, so exactly one more frame is asked for; this
                            // keeps at most one frame being decoded at a time.
                            cameraManager.requestPreviewFrame(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes one YUV (NV21) preview frame of the given size; null when it holds no code.
     */
    public Result decode(byte[] yuv, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height), unmirrored. Only
        // the luminance plane is read: for a 1280x720 frame that is the first 921,600 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
                width, height, false);
        try {
            // decodeWithState uses the readers and hints the reader already holds instead of
            // setting them up again for every frame.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs on success and on failure alike, so no state from this frame affects the next
            // one.
            reader.reset();
        }
    }

    /**
     * A code was read; scanning stops. barcode is the frame as a picture when there is one (none
     * here), scaleFactor its scale. Screens override it to use the text.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Shows the decoded text in a short toast; subclasses replace this with their own
        // handling.
        Toast.makeText(this, rawResult.getText(), Toast.LENGTH_SHORT).show();
    }
}
