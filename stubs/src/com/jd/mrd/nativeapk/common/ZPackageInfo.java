/*
 * Stand-in for the native-APK plug-in engine's ZPackageInfo (outside code, not served by any
 * package registry): what the launcher reads of a parsed plug-in archive.
 */
package com.jd.mrd.nativeapk.common;

public class ZPackageInfo {

    public String packageName;
    public int versionCode;
    public ZActivityInfo[] activities;
    private final String archiveFilePath;

    public ZPackageInfo(String archiveFilePath) {
        this.archiveFilePath = archiveFilePath;
    }

    public String getArchiveFilePath() {
        return archiveFilePath;
    }
}
