/*
 * Stand-in for the native-APK plug-in engine's ZActivityInfo (outside code, not served by any
 * package registry): an activity of a plug-in archive, passed to the shell as JSON.
 */
package com.jd.mrd.nativeapk.common;

import android.content.pm.ActivityInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ZActivityInfo extends ActivityInfo {

    public ZActivityInfo() {
        applicationInfo = new ZApplicationInfo();
    }

    public ZActivityInfo(ActivityInfo orig) {
        super(orig);
        applicationInfo = orig.applicationInfo == null ? new ZApplicationInfo() : new ZApplicationInfo(orig.applicationInfo);
    }

    /** name, theme, package name, application class and archive path. */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("theme", theme);
            json.put("packageName", applicationInfo.packageName);
            json.put("className", applicationInfo.className);
            json.put("sourceDir", applicationInfo.sourceDir);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Reads what toJSONString wrote; text that is not such JSON throws IllegalArgumentException. */
    public static ZActivityInfo fromJSONString(String text) {
        try {
            JSONObject json = new JSONObject(text);
            ZActivityInfo info = new ZActivityInfo();
            info.name = json.optString("name", null);
            info.theme = json.optInt("theme");
            info.packageName = json.optString("packageName", null);
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.className = json.optString("className", null);
            ((ZApplicationInfo) info.applicationInfo).setArchiveFilePath(json.optString("sourceDir", null));
            return info;
        } catch (JSONException e) {
            throw new IllegalArgumentException("not an activity info: " + text, e);
        }
    }
}
