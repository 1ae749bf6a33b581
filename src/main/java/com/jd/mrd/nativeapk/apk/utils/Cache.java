package com.jd.mrd.nativeapk.apk.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of what plug-in launches share: first-launch marks, class loaders and
 * application objects, by key.
 */
public final class Cache {

    private static final Cache INSTANCE = new Cache();

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    private Cache() {
    }

    public static Cache getInstance() {
        return INSTANCE;
    }

    /** The value under key, null when none. */
    public Object get(String key) {
        return key == null ? null : values.get(key);
    }

    /** Stores value under key; a null value removes the key. */
    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
