/*
 * Passes the pictures of a passed check from detection to the verify request through static fields
 * instead of an Intent.
 */
package com.selroza.risk.identity.face.bean;

/**
 * The passed check's pictures, handed from the detection to the verify request in memory (too big
 * for an Intent): the face picture, the second (anti-spoofing) picture when there is one, and
 * whether detection had been downgraded.
 */
public final class IntentMemoryData {
    /**
     * volatile makes a newly assigned array visible to other threads; it does not cover later
     * writes into the array itself.
     */
    public static volatile byte[] face_IM_byte;
    public static volatile byte[] face_AP_byte;
    /**
     * The values stay in place until they are assigned again; nothing here clears them.
     */
    public static volatile boolean faceDetectSdkDowngraded;

    private IntentMemoryData() {
    }
}
