/*
 * Collects what the current attempt has seen, in static fields, for the tracker events. It is
 * filled during detection and read when an event is sent.
 */
package com.selroza.risk.identity.face.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the current attempt has seen, kept for the tracker events: one FaceInfo per analysed frame,
 * the detector's frame counts, and the face of the frame that passed.
 */
public final class TrackerFaceFrameData {
    /** Filled by the detect loop on the main thread and cleared between attempts. */
    public static final List<FaceInfo> faceInfoList = Collections.synchronizedList(new ArrayList<FaceInfo>());
    /**
     * A new FrameInfo, with all counts at 0, until another one is assigned.
     */
    public static volatile FrameInfo frameInfo = new FrameInfo();
    /**
     * Null until a frame passes.
     */
    public static volatile FaceInfo faceInfo_frame_success;

    private TrackerFaceFrameData() {
    }
}
