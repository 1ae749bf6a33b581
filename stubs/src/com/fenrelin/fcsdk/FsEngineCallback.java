/*
 * Stand-in for the face SDK's engine callback interface (com.fenrelin.fcsdk), whose library is not
 * served by any package registry. It is a stand-in: only the two callbacks the app implements.
 */
package com.fenrelin.fcsdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.List;

public interface FsEngineCallback {

    /**
     * Reports the outcome of initialising the engine or the camera, e.g. 2001 camera not
     * supported, 2003 SDK not supported (see FsEngineConstantsImpl's ERRORCODE_ values).
     */
    void onFaceSdkInitResult(int code, String msg);

    /**
     * Reports one detection step: the captured face pictures and data, the engine's config,
     * the action asked of the user and the callback code (1001 = frames selected).
     */
    void onFaceDetectCallBack(List<Bitmap> facePicBitmap, List<byte[]> faceData, Bundle faceConfigInfo,
                              int actionType, int faceCode);
}
