/*
 * Stand-in for the native (JNI) ID-card check library, which checks the captured front side of an
 * ID card. It is a stand-in: no image analysis is done. It passes (1) when the captured image the
 * caller writes, <root>/dyk/idcardTemp.jpg, exists and is not empty and the face region is wider
 * than 0 pixels; otherwise it fails (0).
 */
package com.jd.djni;

import java.io.File;

public class IDJniCheckUtil {

    private IDJniCheckUtil() {
    }

    public static int idFrontCheck(String rootPath, int mode, int faceWidth) {
        if (rootPath == null || faceWidth <= 0) {
            return 0;
        }
        File image = new File(rootPath + "/dyk/idcardTemp.jpg");
        return image.isFile() && image.length() > 0 ? 1 : 0;
    }
}
