/*
 * Keeps a single process-wide slot for a list of LocalMedia. Every method synchronizes on the one
 * instance, so calls from different threads never interleave. putList stores a copy of the
 * caller's list; the items themselves are shared.
 */
package com.jd.lib.unification.album.utils;

import com.jd.lib.unification.album.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the album's list to the preview without putting it in an Intent (it may be large).
 */
public final class LocalMediaCache {
    private static final LocalMediaCache INSTANCE = new LocalMediaCache();
    private ArrayList<LocalMedia> list;

    private LocalMediaCache() {
    }

    public static LocalMediaCache getInstance() {
        return INSTANCE;
    }

    public synchronized void putList(List<LocalMedia> medias) {
        // A null argument empties the slot, just as clear does.
        list = medias == null ? null : new ArrayList<>(medias);
    }

    /** The list kept last, still kept. */
    public synchronized ArrayList<LocalMedia> getList() {
        return list;
    }

    /** The list kept last, no longer kept; an empty list when there is none. */
    public synchronized ArrayList<LocalMedia> popList() {
        // Hands over the stored list itself and empties the slot, so a second call returns a new
        // empty list. getList, by contrast, returns the stored list uncopied, and the caller's
        // changes show up in the cache.
        ArrayList<LocalMedia> result = list == null ? new ArrayList<LocalMedia>() : list;
        list = null;
        return result;
    }

    public synchronized void clear() {
        list = null;
    }
}
