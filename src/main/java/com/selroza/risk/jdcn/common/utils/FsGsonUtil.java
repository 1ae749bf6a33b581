/*
 * Serialises any object to JSON text through one Gson instance shared by all callers.
 */
package com.selroza.risk.jdcn.common.utils;

import com.google.gson.Gson;

/**
 * JSON text of the face check's tracking data.
 */
public final class FsGsonUtil {

    private static final Gson GSON = new Gson();

    private FsGsonUtil() {
    }

    /** "null" for null; lists and beans as JSON. */
    public static String toJsonString(Object value) {
        return GSON.toJson(value);
    }
}
