/*
 * Stand-in for the face SDK's native engine bridge (com.fenrelin.fcsdk, JNI into the vendor's .so
 * files and models), which cannot be had here. It is a stand-in: it keeps the engine's state
 * (loaded, configuration, detecting) so the engine's calls run, but it has no detector, so every
 * frame comes back with no face in it and no detection callback ever fires.
 */
package com.fenrelin.fcsdk;

import android.content.Context;
import android.os.Bundle;

import com.fenrelin.fcsdk.bean.FsSDKFrameInfo;

import java.util.ArrayList;

class FsSDKServlet {

    private static boolean modelLoaded;
    private static boolean detecting;
    private static final Bundle config = new Bundle();
    private static FsSDKFrameInfo lastFrame;
    private static int frameNum;
    private static int findFace;

    private FsSDKServlet() {
    }

    /**
     * There are no native files to load in the stand-in.
     */
    static synchronized boolean initSoFiles() {
        return true;
    }

    static synchronized boolean initLoadModel(Context context) {
        modelLoaded = true;
        return true;
    }

    static synchronized boolean isLoadedModelSuccess() {
        return modelLoaded;
    }

    /**
     * Merges the given keys into the engine's configuration.
     */
    static synchronized void setFaceConfig(Bundle bundle) {
        if (bundle != null) {
            config.putAll(bundle);
        }
    }

    /** Starts detecting; the frame counts start again from 0. */
    static synchronized void detectResume() {
        detecting = true;
        frameNum = 0;
        findFace = 0;
        lastFrame = null;
    }

    /**
     * Records the frame and returns the faces found in it: none, as the stand-in has no detector.
     */
    static synchronized ArrayList<FsSDKFrameInfo> detectFaceFrame(byte[] imageData, int width, int height) {
        ArrayList<FsSDKFrameInfo> faces = new ArrayList<>();
        if (detecting && imageData != null) {
            frameNum++;
            if (!faces.isEmpty()) {
                findFace++;
            }
            lastFrame = new FsSDKFrameInfo(width, height, faces.size(), frameNum, findFace);
        }
        return faces;
    }

    /** The last frame with the running counts; before any frame, an empty record (no frames). */
    static synchronized FsSDKFrameInfo getFrameInfo() {
        return lastFrame != null ? lastFrame : new FsSDKFrameInfo(0, 0, 0, 0, 0);
    }
}
