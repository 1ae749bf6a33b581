/*
 * Stand-in for the JD upgrade SDK's UpgradeCallback, told the result of a new-version check.
 */
package com.weltetia.sdk.jdupgrade;

public interface UpgradeCallback {

    /**
     * @param hasNew  whether a newer version is available
     * @param version the newer version's name, or null when there is none
     */
    void onChecked(boolean hasNew, String version);
}
