package com.jd.lib.unification.video.recorder;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.album.filter.video.VideoUtil;
import com.jd.unalbumwidget.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The capture screen: a camera preview and a shutter. A photo is written to Pictures/JDAlbum and
 * returned as "photoPath" with "videoRecordReturnState" 101. Opened with a VideoParam
 * ("videoParam"); video recording (state 100, "videoPath") is not offered here, so every capture is
 * a photo.
 */
public class VideoRecorderActivity extends Activity implements SurfaceHolder.Callback {
    public static final int STATE_VIDEO = 100;
    public static final int STATE_PHOTO = 101;
    private static final String TAG = "VideoRecorderActivity";

    private Camera camera;
    private VideoParam videoParam;
    private boolean taking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_uni_video_recorder_activity);
        Object param = getIntent().getSerializableExtra("videoParam");
        videoParam = param instanceof VideoParam ? (VideoParam) param : new VideoParam();
        SurfaceView surface = findViewById(R.id.lib_uni_recorder_surface);
        surface.getHolder().addCallback(this);
        findViewById(R.id.lib_uni_recorder_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        findViewById(R.id.lib_uni_recorder_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    public VideoParam getVideoParam() {
        return videoParam;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                Log.e(TAG, "camera not available", e);
            }
            if (camera == null) {
                Toast.makeText(this, R.string.uni_video_no_camera, Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    void takePhoto() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                taking = false;
                onPhoto(data);
            }
        });
    }

    /** Writes the JPEG and returns its path, or tells the user it failed and stays open. */
    void onPhoto(byte[] jpeg) {
        String path = jpeg == null || jpeg.length == 0 ? null : save(jpeg);
        if (path == null) {
            Toast.makeText(this, R.string.uni_video_take_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        VideoUtil.galleryAddPic(this, new File(path));
        Intent result = new Intent();
        result.putExtra("videoRecordReturnState", STATE_PHOTO);
        result.putExtra("photoPath", path);
        setResult(RESULT_OK, result);
        finish();
    }

    private String save(byte[] jpeg) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JDAlbum");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
