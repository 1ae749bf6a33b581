/*
 * Catches IndexOutOfBoundsException thrown during RecyclerView's layout pass and logs it instead
 * of letting it propagate. It also turns off predictive item animations.
 */
package com.jd.mrd.jdhelp.base.view.swaprefresh;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives the list data changing under a layout pass: when
 * the adapter was changed without the matching notify call, RecyclerView throws
 * IndexOutOfBoundsException ("Inconsistency detected"); this manager logs it and skips that pass
 * instead of crashing, and the next notify lays the list out again.
 */
public class LinearLayoutManagerWrap extends LinearLayoutManager {

    private static final String TAG = "LinearLayoutManagerWrap";

    public LinearLayoutManagerWrap(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Nothing is rethrown, so this warning in the log is the only trace of the skipped
            // pass.
            Log.w(TAG, "layout skipped: " + e.getMessage());
        }
    }

    /**
     * Predictive animations are off: they replay stale positions after such changes.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Without predictive support, RecyclerView runs no pre-layout pass, so changes are
        // animated only from the final layout.
        return false;
    }
}
