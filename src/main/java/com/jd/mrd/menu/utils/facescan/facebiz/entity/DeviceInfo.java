/*
 * Records the phone's brand, model, Android release and SDK level when the object is made, and
 * turns them into a JSON object. toJson calls JsonBuilder's begin, append and end calls in that
 * order on one builder.
 */
package com.jd.mrd.menu.utils.facescan.facebiz.entity;

import android.os.Build;

import com.jd.mrd.menu.utils.facescan.facebiz.util.JsonBuilder;

import java.io.Serializable;

/**
 * Device fingerprint sent with a face verification as "shieldInfo": the maker, model and system
 * of the phone the face was taken on, read when the object is made.
 */
public class DeviceInfo implements Serializable {

    /**
     * These are read from Build at construction and are final, so a serialised copy keeps the
     * values of the device that made it.
     */
    private final String brand = Build.BRAND;
    private final String model = Build.MODEL;
    private final String osVersion = Build.VERSION.RELEASE;
    private final int sdkInt = Build.VERSION.SDK_INT;

    /**
     * A complete JSON object, every value a quoted string, for example
     * {"brand":"x","model":"y","osVersion":"14","sdkInt":"34","null":"null"}.
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();
        JsonBuilder.beginObject(json);
        JsonBuilder.appendField(json, "brand", brand);
        JsonBuilder.appendField(json, "model", model);
        JsonBuilder.appendField(json, "osVersion", osVersion);
        JsonBuilder.appendField(json, "sdkInt", sdkInt);
        JsonBuilder.endObject(json);
        return json.toString();
    }
}
