/*
 * Stand-in for the JD upgrade SDK's JDUpgrade (checks the upgrade server for a newer app version
 * and installs it). It is a stand-in: there is no upgrade server, so a check always finds no new
 * version, and there is never a downloaded package to install.
 */
package com.weltetia.sdk.jdupgrade;

import android.util.Log;

public class JDUpgrade {

    private static final String TAG = "JDUpgrade";

    private JDUpgrade() {
    }

    /**
     * Reports straight away, on the caller's thread, that no newer version exists.
     *
     * @param manual whether the user asked for the check
     */
    public static void hasNewVersion(boolean manual, UpgradeCallback callback) {
        if (callback != null) {
            callback.onChecked(false, null);
        }
    }

    /**
     * Nothing has been downloaded, so there is nothing to install.
     */
    public static void tryInstall() {
        Log.d(TAG, "no upgrade package to install");
    }
}
