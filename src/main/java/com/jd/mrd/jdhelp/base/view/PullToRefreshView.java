/*
 * Moves everything through one value, the header's top margin. At -barHeight both bars are hidden;
 * at 0 the header shows; at -2*barHeight all children shift up by another bar height toward the
 * footer. onInterceptTouchEvent decides when a vertical drag becomes a pull and claims it.
 * onTouchEvent then moves the margin with the finger, and on release it either starts a refresh or
 * springs back. The refreshing flags block new pulls until the matching complete call.
 */
package com.jd.mrd.jdhelp.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.R;

/**
 * Wraps one scrolling view (a ListView, ScrollView...) given in the layout: pulling it down while
 * it shows its top reveals a header and, let go once the header shows fully, refreshes
 * (OnHeaderRefreshListener); pulling it up while it shows its bottom does the same with a footer
 * (OnFooterRefreshListener, e.g. to load the next page). The bar stays shown until the owner calls
 * onHeaderRefreshComplete / onFooterRefreshComplete. Without a listener that end does not pull.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    /** Pulls move the bars by half the finger's way. */
    private static final float DAMPING = 0.5f;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * 56 dp in pixels: the height of each bar and the unit of every margin limit below.
     */
    private final int barHeight;
    private final int touchSlop;

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private int pullState = IDLE;
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private float lastY;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        barHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = bar(context, R.string.base_pull_down_refresh);
        footerView = bar(context, R.string.base_pull_up_load);
    }

    private TextView bar(Context context, int text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xFF666666);
        bar.setText(text);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        // A negative top margin equal to the header's height hides it above the top edge at rest.
        headerParams.topMargin = -barHeight;
        // Index 0 puts the header before the content child from the layout XML, and the footer is
        // appended after it, so the children run header, content, footer.
        addView(headerView, 0, headerParams);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public boolean isHeaderRefreshing() {
        return headerRefreshing;
    }

    public boolean isFooterRefreshing() {
        return footerRefreshing;
    }

    /**
     * Hides the header once the refresh it started is done.
     */
    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
        headerView.setText(R.string.base_pull_down_refresh);
        setHeaderTopMargin(-barHeight);
    }

    /**
     * Hides the footer once the load it started is done.
     */
    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        footerView.setText(R.string.base_pull_up_load);
        // The footer is revealed by moving the header's margin, so hiding it resets that same
        // margin.
        setHeaderTopMargin(-barHeight);
    }

    /**
     * The scrolling view wrapped: the first child besides the bars.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        // With no content child, the pull checks treat the view as being at both its top and its
        // bottom.
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No gesture is taken while a refresh runs, so the content scrolls normally while the bar
        // stays shown.
        if (headerRefreshing || footerRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                pullState = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                View content = content();
                // A downward drag is claimed only when it passes the touch slop, a header listener
                // is set, and the content cannot scroll further up; canScrollVertically(-1) is
                // false at its top.
                if (dy > touchSlop && headerListener != null
                        && (content == null || !content.canScrollVertically(-1))) {
                    pullState = PULLING_DOWN;
                    // lastY restarts at the claim point, so the bar starts moving from zero
                    // instead of jumping by the slop.
                    lastY = event.getY();
                    return true;
                }
                if (dy < -touchSlop && footerListener != null
                        && (content == null || !content.canScrollVertically(1))) {
                    pullState = PULLING_UP;
                    lastY = event.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a pull is claimed, as with a direct touch on this layout, or while refreshing,
        // events get the plain LinearLayout handling.
        if (pullState == IDLE || headerRefreshing || footerRefreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The margin moves by half the finger's travel since the last event. With
                // barHeight 168 px, a 40 px drag down from rest moves it from -168 to -148.
                int margin = headerTopMargin() + (int) ((event.getY() - lastY) * DAMPING);
                lastY = event.getY();
                if (pullState == PULLING_DOWN) {
                    // A down pull cannot push the header further up than at rest. Release is armed
                    // once the margin reaches 0, when the header is fully shown.
                    margin = Math.max(-barHeight, margin);
                    headerView.setText(margin >= 0 ? R.string.base_release_refresh : R.string.base_pull_down_refresh);
                } else {
                    // An up pull can never bring the margin above -barHeight. Release is armed at
                    // -2*barHeight, which is one bar height of upward shift.
                    margin = Math.min(-barHeight, margin);
                    footerView.setText(margin <= -2 * barHeight ? R.string.base_release_load : R.string.base_pull_up_load);
                }
                setHeaderTopMargin(margin);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int released = headerTopMargin();
                int state = pullState;
                // pullState returns to IDLE before any listener runs, so every release ends the
                // pull whichever branch follows.
                pullState = IDLE;
                // Only a real lift past the threshold refreshes; a cancel springs back to rest
                // even past it.
                if (state == PULLING_DOWN && released >= 0 && event.getAction() == MotionEvent.ACTION_UP) {
                    startHeaderRefresh();
                } else if (state == PULLING_UP && released <= -2 * barHeight
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    startFooterRefresh();
                } else {
                    setHeaderTopMargin(-barHeight);
                }
                return true;
            default:
                return true;
        }
    }

    private void startHeaderRefresh() {
        headerRefreshing = true;
        headerView.setText(R.string.base_refreshing);
        // The header stays fully shown at margin 0 until onHeaderRefreshComplete. The listener is
        // called last, so it already sees headerRefreshing as true.
        setHeaderTopMargin(0);
        headerListener.onHeaderRefresh(this);
    }

    private void startFooterRefresh() {
        footerRefreshing = true;
        footerView.setText(R.string.base_loading_more);
        // The footer stays in view at -2*barHeight until onFooterRefreshComplete.
        setHeaderTopMargin(-2 * barHeight);
        footerListener.onFooterRefresh(this);
    }

    private int headerTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int margin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // Params are null only before onFinishInflate adds the header, so a complete call that
        // early only resets the flag and text.
        if (params != null) {
            params.topMargin = margin;
            headerView.setLayoutParams(params);
        }
    }
}
