/*
 * Decides for each gesture whether a touch is a horizontal row swipe or normal list scrolling.
 * startTouch records the press and the row under it. startsSwipe turns the gesture into a swipe
 * once it is clearly horizontal, and onTouchEvent then drives that row's offset and settles it on
 * lift. touchedRow carries over from one gesture to the next, which is how an open row gets closed
 * when another place is pressed.
 */
package com.jd.mrd.jdhelp.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows (made by SwipeMenuAdapter) reveal their menu when swiped left. One row is
 * open at a time: touching another row closes it. setAdapter wraps the given adapter in a
 * SwipeMenuAdapter whose menus the MenuCreator fills; a tap on a menu cell goes to the
 * OnMenuItemClickListener, and the row closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    private final int touchSlop;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;
    /**
     * The row under the last press. It stays set after the gesture, so the next press can close it
     * if it is still open.
     */
    private SwipeMenuLayout touchedRow;
    private float downX;
    private float downY;
    /**
     * The offset the row already had at the press, so dragging an open row continues from where it
     * is.
     */
    private float startOffset;
    private boolean swiping;
    private MenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public void setCloseInterpolator(Interpolator closeInterpolator) {
        this.closeInterpolator = closeInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public void setOpenInterpolator(Interpolator openInterpolator) {
        this.openInterpolator = openInterpolator;
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped. The creator and listener fields are read on
        // each call, so setting them after the adapter still affects later menus and clicks.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public void addMenuItems(SwipeMenu menu) {
                if (menuCreator != null) {
                    menuCreator.create(menu);
                } else {
                    super.addMenuItems(menu);
                }
            }

            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // A missing listener counts as false, so the row closes after any menu tap.
                boolean keepOpen = menuItemClickListener != null
                        && menuItemClickListener.onItemClick(view.getPosition(), menu, index);
                // The menu view's parent is expected to be its SwipeMenuLayout row; if it is not,
                // no row is closed.
                View row = (View) view.getParent();
                if (!keepOpen && row instanceof SwipeMenuLayout) {
                    ((SwipeMenuLayout) row).smoothCloseMenu();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // Once a swipe starts, the list takes the gesture from its child rows, so later moves
            // come to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // When the press reached the list without being intercepted, the swipe is first
                // detected here, and the list's own press and long-press handling is cancelled.
                if (!swiping && startsSwipe(ev)) {
                    cancelListTouch(ev);
                }
                if (swiping) {
                    // The offset is measured leftward: a row at 0 pressed at x 300 and dragged to
                    // x 180 gets 120.
                    touchedRow.swipeTo(startOffset + downX - ev.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // Snaps the row open or shut by how far it got; returning here keeps the
                    // list's own handling from seeing the lift.
                    touchedRow.settle();
                    swiping = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends the list's own handling of this gesture (pressed state, pending long press). */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        SwipeMenuLayout row = rowAt((int) ev.getX(), (int) ev.getY());
        // A press anywhere else, even on empty list space, closes the previously touched row if it
        // is still open.
        if (touchedRow != null && touchedRow != row && touchedRow.isOpen()) {
            touchedRow.smoothCloseMenu();
        }
        touchedRow = row;
        startOffset = row == null ? 0 : row.getOffset();
    }

    /** A mostly horizontal drag past the touch slop on a row that may swipe. */
    private boolean startsSwipe(MotionEvent ev) {
        if (touchedRow == null || !touchedRow.isSwipEnable()) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // The drag must pass the slop and be more than twice as wide as it is tall, so a 30 px by
        // 20 px drag stays a scroll.
        if (dx > touchSlop && dx > dy * 2) {
            swiping = true;
            // Stops ancestors from taking the horizontal drag once the row owns it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }

    private SwipeMenuLayout rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /** Called when a menu cell of a row is clicked. */
    public interface OnMenuItemClickListener {
        boolean onItemClick(int position, SwipeMenu menu, int index);
    }
}
