package com.jd.mrd.nativeapk.apk.utils;

import android.content.Context;

import com.jd.mrd.nativeapk.common.ZPackageInfo;

import java.io.File;

/**
 * Where a plug-in's native libraries are looked up: a private folder per package and version.
 */
public final class DexPathResolver {

    private DexPathResolver() {
    }

    /** The folder (made if missing) "plugin_lib/<package>_v<versionCode>" in the app's private dirs. */
    public static String getLibraryPath(Context context, ZPackageInfo info) {
        File dir = new File(context.getDir("plugin_lib", Context.MODE_PRIVATE),
                info.packageName + "_v" + info.versionCode);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
