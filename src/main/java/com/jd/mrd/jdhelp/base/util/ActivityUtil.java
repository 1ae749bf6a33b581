/*
 * Keeps a process-wide list of weak references to open activities, guarded by the class lock.
 * addActivity and removeActivity look entries up through indexOf, which also drops references
 * whose activity has been collected. finishAll copies the live activities, empties the list and
 * only then finishes them.
 */
package com.jd.mrd.jdhelp.base.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The open activities, oldest first, so the app can close them all when it exits. BaseActivity
 * adds every screen when it is created and removes it when it is destroyed; other activities may
 * add themselves. Activities are held weakly.
 */
public final class ActivityUtil {

    /**
     * Oldest entry is at index 0. The list is only read or changed while the ActivityUtil class
     * lock is held.
     */
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();

    private ActivityUtil() {
    }

    /**
     * Adds the activity once; adding it again does nothing.
     */
    public static synchronized void addActivity(Activity activity) {
        // A null activity is never stored, so indexOf can treat a null referent purely as a
        // collected entry.
        if (activity == null || indexOf(activity) >= 0) {
            return;
        }
        ACTIVITIES.add(new WeakReference<>(activity));
    }

    public static synchronized void removeActivity(Activity activity) {
        int index = indexOf(activity);
        if (index >= 0) {
            ACTIVITIES.remove(index);
        }
    }

    /**
     * Finishes every activity still open, newest first, and forgets them all.
     */
    public static void finishAll() {
        List<Activity> open = new ArrayList<>();
        synchronized (ActivityUtil.class) {
            for (WeakReference<Activity> ref : ACTIVITIES) {
                Activity activity = ref.get();
                if (activity != null) {
                    // Inserting at 0 reverses the order: activities added as A, B, C are finished
                    // as C, B, A.
                    open.add(0, activity);
                }
            }
            ACTIVITIES.clear();
        }
        // finish() runs after the lock is released and the list is cleared, so a later
        // removeActivity from onDestroy finds nothing to remove.
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Must be called with the class lock held. Cleared references are removed during the walk, and
     * index counts only the live entries that stay, so the returned position matches the list
     * after pruning.
     */
    private static int indexOf(Activity activity) {
        Iterator<WeakReference<Activity>> it = ACTIVITIES.iterator();
        int index = 0;
        while (it.hasNext()) {
            Activity held = it.next().get();
            if (held == null) {
                it.remove();
                continue;
            }
            if (held == activity) {
                return index;
            }
            index++;
        }
        return -1;
    }
}
