/*
 * Turns pages with one self-reposting Runnable on a main-thread Handler, and the autoScroll flag
 * decides whether it keeps going. startAutoScroll and stopAutoScroll set the flag and post or
 * remove the runnable. Touches remove the runnable and post it again. Detaching from the window
 * drops it and attaching restores it, so no callback outlives the view on screen.
 */
package com.jd.mrd.jdhelp.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns to the next page every interval while auto scroll is on. After the last
 * page it goes back to the first. A touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The flag check means a run that began after stopAutoScroll does not post itself
            // again.
            if (!autoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Time between two page turns, in ms. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a single pending turn when start is called twice; the first turn
        // comes a full interval later, not at once.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(turn);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    /** Moves to the next page, or back to the first after the last; nothing with fewer than two pages. */
    void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // The wrap to the first page jumps without animation. With 3 pages and the current
            // item at index 2, next is 3, which equals count, so the pager goes to 0.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A press drops the pending turn so the page cannot move under the finger; a lift
                // or cancel restarts the full interval.
                handler.removeCallbacks(turn);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(turn);
                handler.postDelayed(turn, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This drops any queued turn, so the handler stops holding the detached view and stops
        // changing its pages.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, interval);
        }
    }
}
