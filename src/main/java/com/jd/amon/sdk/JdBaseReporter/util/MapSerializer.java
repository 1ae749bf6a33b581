/*
 * Serializes a string map to compact JSON text with org.json, one member per usable entry.
 */
package com.jd.amon.sdk.JdBaseReporter.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns one report row (field name to value) into the text stored in the data column.
 */
public final class MapSerializer {

    private MapSerializer() {
    }

    /**
     * A JSON object of the map's entries; a null map gives "{}". Null values are left out.
     */
    public static String serialize(Map<String, String> map) {
        JSONObject object = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Skipping null values leaves the key out entirely instead of writing JSON null,
                // e.g. {a=1, b=null} gives {"a":"1"}.
                if (entry.getKey() != null && entry.getValue() != null) {
                    try {
                        object.put(entry.getKey(), entry.getValue());
                    } catch (Exception ignored) {
                        // put only fails for a null key, which is skipped above
                    }
                }
            }
        }
        return object.toString();
    }
}
