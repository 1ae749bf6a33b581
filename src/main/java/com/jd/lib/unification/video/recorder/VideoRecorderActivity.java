/*
 * onResume opens the camera, and the surface callbacks start and stop the preview. A capture tap
 * takes a photo, starts a recording or stops it, depending on videoMode and whether a recorder
 * exists. During a recording, recorder, videoOutput and videoFile belong together; every way out
 * (a normal stop, the time limit, discarding or a failed start) goes through endRecording, which
 * tears them down and locks the camera again. onPause discards any recording and releases the
 * camera, so a new camera is opened on each resume.
 */
package com.jd.lib.unification.video.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.album.filter.video.VideoUtil;
import com.jd.unalbumwidget.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The capture screen: a camera preview, a shutter and, where the VideoParam ("videoParam") allows
 * both, a photo/video switch. A photo is written to Pictures/JDAlbum and returned as "photoPath"
 * with "videoRecordReturnState" 101. In video mode the shutter starts recording and a second tap
 * (or recordMaxTime seconds) stops it; a video of at least recordMinTime seconds is written to
 * Movies/JDAlbum and returned as "videoPath" with state 100, a shorter one is dropped with a tip.
 * recordFunctionControl 0 records video only, 1 and 2 offer both; recordCurrentState 0 opens in
 * video mode, 1 in photo mode.
 */
public class VideoRecorderActivity extends Activity implements SurfaceHolder.Callback {
    public static final int STATE_VIDEO = 100;
    public static final int STATE_PHOTO = 101;
    private static final String TAG = "VideoRecorderActivity";

    /**
     * Runs maxTimeReached on the main thread after the maximum recording time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private VideoParam videoParam;
    /**
     * True from takePicture until its callback, which blocks a second shot and the mode switch.
     */
    private boolean taking;
    private boolean videoMode;
    private Button captureButton;
    private TextView modeButton;
    private MediaRecorder recorder;
    /**
     * Kept open for the whole recording because the recorder writes through its file descriptor;
     * endRecording closes it.
     */
    private RandomAccessFile videoOutput;
    private File videoFile;
    private long recordStart;
    /**
     * Goes through stopRecording, so the minimum-length check applies to a timed-out recording
     * too.
     */
    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_uni_video_recorder_activity);
        Object param = getIntent().getSerializableExtra("videoParam");
        // A missing or wrongly typed extra falls back to a default VideoParam.
        videoParam = param instanceof VideoParam ? (VideoParam) param : new VideoParam();
        SurfaceView surface = findViewById(R.id.lib_uni_recorder_surface);
        surface.getHolder().addCallback(this);
        captureButton = findViewById(R.id.lib_uni_recorder_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In photo mode a tap takes a picture; in video mode it starts a recording when
                // none is running and stops the running one otherwise.
                if (!videoMode) {
                    takePhoto();
                } else if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        modeButton = findViewById(R.id.lib_uni_recorder_mode);
        // With recordFunctionControl 0 the switch is hidden, so the screen stays in video mode.
        modeButton.setVisibility(videoParam.recordFunctionControl == 0 ? View.GONE : View.VISIBLE);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode changes are ignored during a recording or while a photo is pending.
                if (recorder == null && !taking) {
                    setVideoMode(!videoMode);
                }
            }
        });
        // recordFunctionControl 0 always opens in video mode; otherwise recordCurrentState 0 opens
        // in video mode and any other value in photo mode.
        setVideoMode(videoParam.recordFunctionControl == 0 || videoParam.recordCurrentState == 0);
        findViewById(R.id.lib_uni_recorder_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recording in progress is stopped and its file deleted before the screen
                // closes.
                discardRecording();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    public VideoParam getVideoParam() {
        return videoParam;
    }

    private void setVideoMode(boolean video) {
        videoMode = video;
        captureButton.setText(video ? R.string.uni_video_record : R.string.uni_album_take_photo);
        // the switch names the other mode
        modeButton.setText(video ? R.string.uni_album_take_photo : R.string.uni_video_record);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null) {
            try {
                // Camera.open returns null when there is no back-facing camera and throws when the
                // camera cannot be used; both cases end with the screen closing.
                camera = Camera.open();
            } catch (RuntimeException e) {
                Log.e(TAG, "camera not available", e);
            }
            if (camera == null) {
                Toast.makeText(this, R.string.uni_video_no_camera, Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            } else {
                SurfaceHolder holder = ((SurfaceView) findViewById(R.id.lib_uni_recorder_surface)).getHolder();
                // If the surface already exists, surfaceCreated will not be called again, so the
                // preview is started here; otherwise the callback starts it later.
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    surfaceCreated(holder);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recording is torn down before the camera is released, since the recorder is using
        // the camera.
        discardRecording();
        releaseCamera();
        // Cleared because the picture callback may never come once the camera is released.
        taking = false;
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
            // Stops the preview while the camera is still held; the camera itself is released in
            // onPause.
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
                // The preview stops after takePicture; onPhoto restarts it only on failure, since
                // success closes the screen.
                taking = false;
                onPhoto(data);
            }
        });
    }

    /** Writes the JPEG and returns its path, or tells the user it failed and stays open. */
    void onPhoto(byte[] jpeg) {
        // Empty data counts as a failure and nothing is written.
        String path = jpeg == null || jpeg.length == 0 ? null : save(jpeg);
        if (path == null) {
            Toast.makeText(this, R.string.uni_video_take_failed, Toast.LENGTH_SHORT).show();
            if (camera != null) {
                camera.startPreview();
            }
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
        // The directory under the public Pictures folder is created on demand; if that fails, null
        // leads to the failure message.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JDAlbum");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The stream is closed on both paths; the path is returned only after the whole array was
        // written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return null;
        }
    }

    /** Records from the camera (and the microphone, where allowed) into a new MP4 file. */
    void startRecording() {
        // Guards against a second start while a recording is running.
        if (camera == null || recorder != null) {
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "JDAlbum");
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(this, R.string.uni_video_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            // The recorder writes through this file's descriptor, so the file must stay open until
            // endRecording closes it.
            videoOutput = new RandomAccessFile(videoFile, "rw");
            // The camera must be unlocked before MediaRecorder can use it; endRecording locks it
            // again so the preview and photos keep working.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // Sound is recorded only when the microphone permission is held; otherwise the video
            // is silent.
            boolean withSound = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (withSound) {
                // MediaRecorder needs its sources set before setOutputFormat and its encoders
                // after it, which is why the sound check is split in two.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withSound) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mediaRecorder.setOutputFile(videoOutput.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record", e);
            mediaRecorder.release();
            endRecording(false);
            Toast.makeText(this, R.string.uni_video_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after start succeeded, so a non-null recorder always means a running recording.
        recorder = mediaRecorder;
        recordStart = SystemClock.elapsedRealtime();
        captureButton.setText(R.string.uni_video_stop);
        // At least one second. recordMaxTime 0 gives 1000 ms, and 15 gives 15000 ms.
        handler.postDelayed(maxTimeReached, Math.max(1, videoParam.recordMaxTime) * 1000L);
    }

    /**
     * Ends the recording: at least recordMinTime seconds returns the video, a shorter one is
     * deleted and the screen stays for another try.
     */
    void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Measured before stop, from the moment start returned.
        long length = SystemClock.elapsedRealtime() - recordStart;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no frame was written
            recorded = false;
        }
        // Kept before endRecording clears videoFile.
        File file = videoFile;
        // The file is kept only if frames were written and the length reaches the minimum.
        // Example: with recordMinTime 3, stopping at 2500 ms gives 2500 < 3000, so the file is
        // deleted and the too-short tip is shown.
        endRecording(recorded && length >= videoParam.recordMinTime * 1000L);
        // Resets the capture button from its stop text back to the record text.
        setVideoMode(true);
        if (!recorded) {
            Toast.makeText(this, R.string.uni_video_record_failed, Toast.LENGTH_SHORT).show();
        } else if (length < videoParam.recordMinTime * 1000L) {
            Toast.makeText(this, getString(R.string.uni_video_too_short, videoParam.recordMinTime), Toast.LENGTH_SHORT).show();
        } else {
            VideoUtil.galleryAddPic(this, file);
            Intent result = new Intent();
            result.putExtra("videoRecordReturnState", STATE_VIDEO);
            result.putExtra("videoPath", file.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /** Drops a recording in progress, e.g. when the screen is left. */
    private void discardRecording() {
        // Does nothing when no recording is running; the file of a running one is always deleted.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was written
            }
            endRecording(false);
        }
    }

    /** Releases the recorder, gives the camera back to the preview, and keeps or deletes the file. */
    private void endRecording(boolean keep) {
        // Removes the pending time limit so it cannot fire after this recording has ended.
        handler.removeCallbacks(maxTimeReached);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (videoOutput != null) {
            try {
                videoOutput.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot close " + videoFile, e);
            }
            videoOutput = null;
        }
        if (camera != null) {
            try {
                // Locking again returns the camera to this activity for the preview and photos
                // after the recorder has had it.
                camera.lock();
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot lock the camera", e);
            }
        }
        // A failed delete is only logged; the field is cleared either way.
        if (!keep && videoFile != null && !videoFile.delete()) {
            Log.w(TAG, "cannot delete " + videoFile);
        }
        videoFile = null;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
