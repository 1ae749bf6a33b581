/*
 * Stand-in for the face SDK's frame-detection result (com.fenrelin.fcsdk.bean), whose library is
 * not served by any package registry. It is a stand-in: it records one frame passed to the
 * detector and how many faces were found in it.
 */
package com.fenrelin.fcsdk.bean;

import java.io.Serializable;

public class FsSDKFrameInfo implements Serializable {

    private final int imageWidth;
    private final int imageHeight;
    private final int faceCount;

    public FsSDKFrameInfo(int imageWidth, int imageHeight, int faceCount) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.faceCount = faceCount;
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
