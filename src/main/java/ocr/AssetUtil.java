/*
 * Copies the asset tree under ASSET_DIR into a folder on disk. copyDir walks the tree, treating an
 * entry that has children as a folder to recurse into and any other entry as a file. copyFile
 * streams each file out, creating parent folders as needed. The first failure stops the copy and
 * makes copyAssets return false, and files already copied stay in place.
 */
package ocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the OCR model files shipped in the app's assets (folder ASSET_DIR, sub-folders kept) to
 * the scanner's working folder, where the native card check reads them.
 */
public class AssetUtil {

    private static final String TAG = "AssetUtil";
    public static final String ASSET_DIR = "ocr";

    private AssetUtil() {
    }

    /**
     * Copies every file under assets/ASSET_DIR into destDir, replacing files of the same name.
     *
     * @return false when a file could not be copied
     */
    public static boolean copyAssets(Context context, String destDir) {
        try {
            copyDir(context.getAssets(), ASSET_DIR, new File(destDir));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy of the OCR assets failed", e);
            return false;
        }
    }

    private static void copyDir(AssetManager assets, String assetPath, File dest) throws IOException {
        // An asset folder with no entries copies nothing, and copyAssets still returns true.
        String[] names = assets.list(assetPath);
        if (names == null) {
            return;
        }
        for (String name : names) {
            String childPath = assetPath + "/" + name;
            String[] children = assets.list(childPath);
            File target = new File(dest, name);
            // For example, ocr/models/a.bin has no children, so it is copied to
            // destDir/models/a.bin. ocr/models lists a.bin, so copyDir recurses into it.
            if (children != null && children.length > 0) {
                copyDir(assets, childPath, target);
            } else {
                copyFile(assets, childPath, target);
            }
        }
    }

    private static void copyFile(AssetManager assets, String assetPath, File target) throws IOException {
        File parent = target.getParentFile();
        // Creates destDir and any sub-folders when the first file is copied into them. exists() is
        // checked first because mkdirs() returns false for a folder that already exists.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = assets.open(assetPath);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
