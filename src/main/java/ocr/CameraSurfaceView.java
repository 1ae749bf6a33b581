/*
 * Owns the device camera for as long as its drawing surface exists and shows the preview in
 * portrait. surfaceCreated releases any camera the view still holds, opens the default camera,
 * sets a centre focus area and a focus mode, binds the preview to the surface and registers the
 * collecting activity for preview frames. surfaceChanged then chooses preview and picture sizes
 * through configureSize and the find methods, and starts the preview; surfaceDestroyed stops and
 * releases the camera. The activity must be set before the surface is created for frames to reach
 * it, and setTorch works only while a camera is open.
 */
package ocr;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.jd.mrd.scanocrlib.view.CollectOcrInfoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements android.hardware.Camera.AutoFocusCallback, SurfaceHolder.Callback {
    private SurfaceHolder holder;
    public static boolean torchEnabled = false;
    private Camera camera;
    private ToneGenerator toneGenerator;
    private CollectOcrInfoActivity collectActivity;

    private Context context;

    /**
     * Read only in surfaceCreated, so a value set after the surface exists is not registered as
     * the preview callback until the surface is created again.
     */
    public void setiDCameraActivity(CollectOcrInfoActivity iDCameraActivity) {
        this.collectActivity = iDCameraActivity;
    }

    public void setmCamera(Camera mCamera) {
        this.camera = mCamera;
    }

    /**
     * The other two constructors delegate here with a null attribute set and style 0, so holder
     * setup runs once for every instance.
     */
    public CameraSurfaceView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initWindowMetrics(context);
        initHolder();
    }

    public CameraSurfaceView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CameraSurfaceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        this.context = context;
    }

    private void initWindowMetrics(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    private void initHolder() {
        holder = getHolder();
        // Registering this view makes the surface lifecycle drive the opening, sizing and
        // releasing of the camera.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Beeps when the shutter fires; the tone generator is built on first use and reused
     * afterwards.
     */
    private ShutterCallback shutterCallback = new ShutterCallback() {

        @Override
        public void onShutter() {

            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(
                        AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);

            }

            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
        }
    };

    private ShutterCallback emptyShutterCallback = new ShutterCallback() {

        @Override
        public void onShutter() {
        }
    };

    private PictureCallback pictureCallback = new PictureCallback() {

        @Override
        public void onPictureTaken(byte[] arg0, Camera arg1) {
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any camera still held is released first, because the device camera can be opened by only
        // one client at a time; if releasing throws, the reference is dropped anyway so that a new
        // camera is opened below.
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            camera = null;
        }
        if (camera == null) {
            // Exceptions while opening or configuring are swallowed, so the remaining setup steps
            // are skipped without notice.
            try {
                // Camera.open() returns the first back-facing camera, or null if the device has
                // none, which the check below handles.
                camera = Camera.open();
                setmCamera(camera);
                if (camera != null) {
                    Parameters cp = camera.getParameters();
                    List<Camera.Area> areaList = new ArrayList<Camera.Area>();
                    // Focus-area coordinates run from -1000 to 1000 across the preview, so this
                    // rectangle covers the middle half of each side, a quarter of the frame, with
                    // the largest weight of 1000.
                    areaList.add(new Camera.Area(new Rect(-500, -500, 500, 500), 1000));
                    cp.setFocusAreas(areaList);
                    if (cp.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        cp.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else {
                        cp.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                    }
                    camera.setParameters(cp);
                    camera.setPreviewDisplay(holder);
                    camera.cancelAutoFocus();
                    if (collectActivity != null) {
                        camera.setPreviewCallback(collectActivity);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sizes are chosen here because the surface dimensions are known only now; the preview starts
     * after the parameters are applied, and errors are swallowed.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (camera != null) {
            try {
                configureSize(w, h);
                camera.startPreview();
                camera.cancelAutoFocus();
            } catch (Exception e) {
               
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing frees the camera for other clients, and clearing the field lets the next
        // surfaceCreated open a fresh one; the preview callback is removed first so no frame
        // arrives during teardown.
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            camera = null;
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera cameraParams) {
        // Works on the camera field rather than the argument, so the view must still hold an open
        // camera when focusing completes; it reapplies the preferred focus mode and restarts the
        // preview.
        Parameters parames = camera.getParameters();
        if (parames.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parames.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else {
            parames.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parames);
        camera.startPreview();
        camera.cancelAutoFocus();
    }

    public Camera getCamera() {
        return camera;
    }

    boolean autoFocusPending = false;

    private void configureSize(int width, int height) {
        try {
            if (camera != null) {
                // The preview size closest to the view is used for both preview and picture; when
                // none is found, each size comes from its own finder, with 1280x720 as the last
                // resort.
                Parameters params = camera.getParameters();

                Camera.Size size = findClosestSize(width, height, params.getSupportedPreviewSizes());
                if (size != null) {
                    params.setPictureSize(size.width, size.height);
                    params.setPreviewSize(size.width, size.height);
                } else {
                    if (findPictureSize(params) == null) {
                        params.setPictureSize(1280, 720);
                    } else {
                        params.setPictureSize(findPictureSize(params).width, findPictureSize(params).height);
                    }
                    if (findPreviewSize(params) == null) {
                        params.setPreviewSize(1280, 720);
                    } else {
                        params.setPreviewSize(findPreviewSize(params).width, findPreviewSize(params).height);
                    }
                }

                params.setJpegQuality(100);
                // Continuous-picture focus, when supported, replaces the mode chosen in
                // surfaceCreated.
                if (params.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                camera.cancelAutoFocus();
                // Camera frames are landscape; a 90 degree turn shows them upright in a portrait
                // view.
                camera.setDisplayOrientation(90);
                camera.setParameters(params);
            }
        } catch (Throwable t) {
         
        }
    }

    /**
     * the view is in portrait while camera sizes are landscape, so width and height are swapped
     */
    protected Camera.Size findClosestSize(int width, int height, List<Camera.Size> sizes) {

        // The first pass looks for an exact match with width and height swapped: a 1080x1920 view
        // returns a 1920x1080 size if one is listed.
        Iterator<Camera.Size> it = sizes.iterator();
        while (it.hasNext()) {
            Camera.Size size = it.next();
            if (size.width == height && size.height == width) {
                return size;
            }
        }
        // Otherwise the size whose aspect ratio is nearest wins: for the same view the ratio is
        // 1920/1080, about 1.78, so 1280x720 (1.78) beats 1280x960 (1.33); on ties the earlier
        // size is kept, and an empty list gives null.
        float ratio = (float) height / width;
        float diff = Float.MAX_VALUE;
        Camera.Size best = null;
        it = sizes.iterator();
        while (it.hasNext()) {
            Camera.Size size = it.next();
            float newRatio = (float) size.width / size.height;
            if (Math.abs(ratio - newRatio) < diff) {
                best = size;
                diff = Math.abs(ratio - newRatio);
            }
        }
        return best;
    }

    public Camera.Size findPreviewSize(Camera.Parameters parameters) {
        // Picks the first listed size, not the largest, whose width is between 1200 and 2600 and
        // whose ratio is at least 1.4, then retries with a lower bound of 800; 1920x1080 (1.78)
        // qualifies while 1280x960 (1.33) is skipped, and null means no size passed either pass.
        List<Camera.Size> sps = parameters.getSupportedPreviewSizes();
        Camera.Size currentS = null;
        Camera.Size ori = null;
        for (int i = 0; i < sps.size(); i++) {
            currentS = sps.get(i);
            if (currentS.width < 1200 || (float) currentS.width / currentS.height < 1.4) {
                continue;
            }
            if (currentS.width >= 1200 && currentS.width <= 2600) {
                ori = currentS;
                break;
            }
        }

        if (ori == null) {
            for (int i = 0; i < sps.size(); i++) {
                currentS = sps.get(i);
                if (currentS.width < 800 || (float) currentS.width / currentS.height < 1.4) {
                    continue;
                }
                if (currentS.width >= 800 && currentS.width <= 2600) {
                    ori = currentS;
                    break;
                }
            }
        }
        return ori;
    }

    public Camera.Size findPictureSize(Camera.Parameters parameters) {
        // Same first pass as findPreviewSize but without the 800-wide retry: if nothing qualifies,
        // the first supported picture size is returned.
        List<Camera.Size> sps = parameters.getSupportedPictureSizes();

        Camera.Size currentS = null;
        Camera.Size ori = null;
        for (int i = 0; i < sps.size(); i++) {
            currentS = sps.get(i);
            if (currentS.width < 1200 || (float) currentS.width / currentS.height < 1.4) {
                continue;
            }
            if (currentS.width >= 1200 && currentS.width <= 2600) {
                ori = currentS;
                break;
            }
        }
        if (ori == null) {
            ori = sps.get(0);
        }
        return ori;
    }

  
    public boolean setTorch(boolean newSetting) {
        // Returns false when no camera is open or the flash mode cannot be applied, and true once
        // the new mode is set.
        if (camera == null) {
            return false;
        }
        try {
            Parameters parameters = camera.getParameters();
            if (newSetting) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
