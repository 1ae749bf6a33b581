/*
 * Holds two static flags, the timeout and the downgrade, under the class lock and turns them into
 * engine settings. setDetectTimeout ends an attempt. setResumeConfigStatus or setPolicyDownGrade
 * starts the next attempt by pushing a config to the engine and resuming it. Readers take a
 * snapshot of both flags through getDetectTimeout.
 */
package com.selroza.risk.identity.face.protocol;

import android.os.Bundle;

import com.fenrelin.fcsdk.FsEngine;

/**
 * The face check's detection state, shared by the activity, its timers and the detect loop:
 * whether the current attempt has timed out (which stops the loop) and which live-detection policy
 * the engine runs: the full one (still picture and action) or, once downgraded, the still picture
 * only. Each set call may add engine settings through extra (null for none).
 */
public final class FaceDetectStatusPool {

    public static final String KEY_IS_TIMEOUT = "isTimeout";
    public static final String KEY_DOWNGRADED = "downGraded";

    private static boolean timeout;
    private static boolean downGraded;

    private FaceDetectStatusPool() {
    }

    /** A copy of the state: "isTimeout" and "downGraded". */
    public static synchronized Bundle getDetectTimeout() {
        // A new Bundle is built on every call, so a caller that changes it cannot alter the shared
        // flags.
        Bundle status = new Bundle();
        status.putBoolean(KEY_IS_TIMEOUT, timeout);
        status.putBoolean(KEY_DOWNGRADED, downGraded);
        return status;
    }

    /** The attempt has timed out: the detect loop stops after its current frame. */
    public static synchronized void setDetectTimeout(Bundle extra) {
        timeout = true;
    }

    /** Back to the start state: not timed out, full policy. */
    public static synchronized void resetDetectStatus() {
        timeout = false;
        downGraded = false;
    }

    /**
     * A new attempt with the policy in force (full, or downgraded if it was): the engine is
     * configured and detection resumes.
     */
    public static synchronized void setResumeConfigStatus(Bundle extra) {
        // downGraded is left as it is, so once downgraded, every later resume stays on the
        // still-picture policy until resetDetectStatus.
        timeout = false;
        applyPolicy(extra);
    }

    /** Switches to the still-picture policy and resumes detection with it. */
    public static synchronized void setPolicyDownGrade(Bundle extra) {
        timeout = false;
        downGraded = true;
        applyPolicy(extra);
    }

    private static void applyPolicy(Bundle extra) {
        Bundle config = new Bundle();
        // liveMode is put first and extra is copied over it, so an extra holding the same key wins
        // over the policy; the config is set before resume so detection restarts with it.
        config.putInt(FsEngine.CONFIG_KEY_liveMode, downGraded
                ? FsEngine.FACE_PIC_MODEL_SILENCE : FsEngine.FACE_PIC_MODEL_SILENCE_AND_ACTION);
        if (extra != null) {
            config.putAll(extra);
        }
        FsEngine.getInstance().setFaceSDKConfig(config);
        FsEngine.getInstance().detectFaceSDKResume();
    }
}
