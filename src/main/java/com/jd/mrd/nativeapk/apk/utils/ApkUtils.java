package com.jd.mrd.nativeapk.apk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks and helpers for launching plug-in archives.
 */
public final class ApkUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ApkUtils() {
    }

    /** A dialog with the message and an OK button, unless the activity is finishing. */
    public static void showErrorDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The first signing certificate of the installed package, as lowercase hex of its encoding;
     * null when the package is unknown or unsigned.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                return null;
            }
            return signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True only when every signed entry of the archive verifies (v1 JAR signing) and is signed by a
     * certificate whose encoding equals the given signature. A null signature, an unreadable or
     * unsigned archive, a tampered entry or another certificate is refused.
     */
    public static boolean verifySignature(String signature, String archiveFilePath) {
        if (signature == null || signature.isEmpty() || archiveFilePath == null) {
            return false;
        }
        JarFile jar = null;
        try {
            jar = new JarFile(archiveFilePath, true);
            byte[] buffer = new byte[8192];
            boolean signedEntry = false;
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // Reading the entry to its end is what makes JarFile check its digest.
                InputStream in = jar.getInputStream(entry);
                try {
                    while (in.read(buffer) != -1) {
                        // drain
                    }
                } finally {
                    in.close();
                }
                Certificate[] certificates = entry.getCertificates();
                if (certificates == null || certificates.length == 0
                        || !signature.equalsIgnoreCase(hex(certificates[0].getEncoded()))) {
                    return false;
                }
                signedEntry = true;
            }
            return signedEntry;
        } catch (IOException | SecurityException | java.security.cert.CertificateEncodingException e) {
            return false;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException ignored) {
                    // nothing left to release
                }
            }
        }
    }

    /**
     * The parent of a plug-in class loader: classes are looked up in the host loader.
     */
    public static ClassLoader wrapClassLoader(ClassLoader host) {
        return new ClassLoader(host) {
        };
    }

    private static String hex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}
