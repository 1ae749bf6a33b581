/*
 * Wraps one preview frame and its size so that a loader pass can hand them to the face engine off
 * the main thread. Each instance holds one frame, fixed when it is built, so a new frame needs a
 * new loader. Starting the loader always forces a fresh pass instead of reusing an earlier result.
 */
package com.jd.mrd.menu.activity.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.loader.content.AsyncTaskLoader;

import com.fenrelin.fcsdk.FsEngine;

/**
 * Runs face detection on one camera preview frame in the background and delivers the engine's
 * result Bundle (null when there is no frame yet or the engine is not initialised). ScanFaceActivity
 * restarts it for every frame.
 */
public class DetectAsyncLoader extends AsyncTaskLoader<Bundle> {

    /**
     * How long a pass without a frame waits before it finishes, so that polling for the first
     * frame does not spin.
     */
    static final long NO_FRAME_WAIT_MS = 100;

    private final byte[] frameData;
    private final int frameWidth;
    private final int frameHeight;

    public DetectAsyncLoader(Context context, byte[] frameData, int frameWidth, int frameHeight) {
        super(context);
        this.frameData = frameData;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    protected void onStartLoading() {
        // Forces a pass on every start, because nothing here caches the last result; a restarted
        // loader therefore always runs detection again.
        forceLoad();
    }

    @Override
    public Bundle loadInBackground() {
        if (frameData == null) {
            SystemClock.sleep(NO_FRAME_WAIT_MS);
            return null;
        }
        // The engine gets the frame's size only through this Bundle, under its own config keys.
        Bundle cameraConfig = new Bundle();
        cameraConfig.putInt(FsEngine.CONFIG_KEY_face_img_width, frameWidth);
        cameraConfig.putInt(FsEngine.CONFIG_KEY_face_img_height, frameHeight);
        return FsEngine.getInstance().detectFaceSDKFrame(frameData, cameraConfig);
    }
}
