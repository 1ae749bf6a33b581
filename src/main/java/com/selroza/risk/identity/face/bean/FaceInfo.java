/*
 * Holds one analysed frame's face measures for the tracker events: head angles, brightness, blur
 * and occlusion. Unset fields stay 0.
 */
package com.selroza.risk.identity.face.bean;

/**
 * The face measures of one analysed frame, as sent in the tracker events (all 0 when no face was
 * found).
 */
public class FaceInfo {
    /**
     * Yaw, pitch and roll are the head's turn, tilt and rotation, kept as the floats the detector
     * reported.
     */
    private float faceYaw;
    private float facePitch;
    private float faceRoll;
    private float faceBrightness;
    private float faceBlur;
    /**
     * Occlusion measures for the mouth, left eye and right eye.
     */
    private float occMouth;
    private float occEyeL;
    private float occEyeR;

    public float getFaceYaw() { return faceYaw; }
    public void setFaceYaw(float faceYaw) { this.faceYaw = faceYaw; }
    public float getFacePitch() { return facePitch; }
    public void setFacePitch(float facePitch) { this.facePitch = facePitch; }
    public float getFaceRoll() { return faceRoll; }
    public void setFaceRoll(float faceRoll) { this.faceRoll = faceRoll; }
    public float getFaceBrightness() { return faceBrightness; }
    public void setFaceBrightness(float faceBrightness) { this.faceBrightness = faceBrightness; }
    public float getFaceBlur() { return faceBlur; }
    public void setFaceBlur(float faceBlur) { this.faceBlur = faceBlur; }
    public float getOccMouth() { return occMouth; }
    public void setOccMouth(float occMouth) { this.occMouth = occMouth; }
    public float getOccEyeL() { return occEyeL; }
    public void setOccEyeL(float occEyeL) { this.occEyeL = occEyeL; }
    public float getOccEyeR() { return occEyeR; }
    public void setOccEyeR(float occEyeR) { this.occEyeR = occEyeR; }
}
