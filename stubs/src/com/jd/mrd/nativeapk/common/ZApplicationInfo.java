/*
 * Stand-in for the native-APK plug-in engine's ZApplicationInfo (outside code, not served by any
 * package registry): a plug-in's ApplicationInfo plus the archive it came from.
 */
package com.jd.mrd.nativeapk.common;

import android.content.pm.ApplicationInfo;

public class ZApplicationInfo extends ApplicationInfo {

    public ZApplicationInfo() {
    }

    public ZApplicationInfo(ApplicationInfo orig) {
        super(orig);
    }

    /** The plug-in's code and resources are read from this archive. */
    public void setArchiveFilePath(String archiveFilePath) {
        sourceDir = archiveFilePath;
        publicSourceDir = archiveFilePath;
    }
}
