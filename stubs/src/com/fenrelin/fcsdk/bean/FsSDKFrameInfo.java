/*
 * Stand-in for the face SDK's frame-detection result (com.fenrelin.fcsdk.bean), whose library is
 * not served by any package registry. It is a stand-in: it records one frame passed to the
 * detector and how many faces were found in it, and the running counts since detection resumed:
 * frames analysed and frames with a face. The stand-in has no detector, so the blink, blur, far,
 * near, out-of-frame and pose counts stay 0.
 */
package com.fenrelin.fcsdk.bean;

import java.io.Serializable;

public class FsSDKFrameInfo implements Serializable {

    private final int imageWidth;
    private final int imageHeight;
    private final int faceCount;
    private final int frameNum;
    private final int findFace;

    public FsSDKFrameInfo(int imageWidth, int imageHeight, int faceCount) {
        this(imageWidth, imageHeight, faceCount, 0, 0);
    }

    public FsSDKFrameInfo(int imageWidth, int imageHeight, int faceCount, int frameNum, int findFace) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.faceCount = faceCount;
        this.frameNum = frameNum;
        this.findFace = findFace;
    }

    /** Frames analysed since detection resumed. */
    public int getFrame_num() {
        return frameNum;
    }

    /** Frames in which a face was found. */
    public int getFind_face() {
        return findFace;
    }

    public int getFrame_blink() {
        return 0;
    }

    public int getFrame_blur() {
        return 0;
    }

    public int getFrame_far() {
        return 0;
    }

    public int getFrame_near() {
        return 0;
    }

    public int getFrame_out() {
        return 0;
    }

    public int getFrame_pose() {
        return 0;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getFaceCount() {
        return faceCount;
    }
}
