/*
 * Lays the content out at the row's full width and the menu just past its right edge. A swipe sets
 * the same negative translationX on both views, so the offset (how far left the row has moved) is
 * the only position state. A drag calls swipeTo and then settle. The open flag is set only by
 * smoothOpenMenu and cleared by smoothCloseMenu and reset. Animations run through one
 * ValueAnimator, and every new move cancels it.
 */
package com.jd.mrd.jdhelp.base.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * One list row: the content view with its menu (a SwipeMenuView) lying past its right edge. Swiping
 * left slides both so the menu shows; the row is open while the menu is out.
 */
@SuppressLint("ViewConstructor")
public class SwipeMenuLayout extends FrameLayout {

    private static final long ANIMATION_MS = 200;

    private final View contentView;
    private final SwipeMenuView menuView;
    private final Interpolator closeInterpolator;
    private final Interpolator openInterpolator;
    private int position;
    private boolean swipEnable = true;
    private boolean open;
    private ValueAnimator animator;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        // The row takes its context from the menu view, so menuView must not be null.
        super(menuView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        menuView.setLayout(this);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        // The menu is given the content's height, so it matches the row whatever height it
        // measured for itself.
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    public View getContentView() {
        return contentView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        // The menu view is told the position too; the list's menu click callback reads the
        // position from the menu view.
        menuView.setPosition(position);
    }

    public boolean isSwipEnable() {
        return swipEnable;
    }

    /** A row with swiping off stays closed. */
    public void setSwipEnable(boolean swipEnable) {
        this.swipEnable = swipEnable;
        if (!swipEnable) {
            reset();
        }
    }

    public boolean isOpen() {
        return open;
    }

    /** Width the row slides by to show the whole menu. */
    int getMenuWidth() {
        // getWidth is 0 until the menu has been laid out, so before the first layout swipes and
        // opens move nothing.
        return menuView.getWidth();
    }

    /** Follows a finger: offset is the distance dragged left (clamped to 0..menu width). */
    void swipeTo(float offset) {
        if (!swipEnable) {
            return;
        }
        stopAnimation();
        // Any running animation is cancelled first so it cannot fight the finger. Clamping
        // example: with a 240 px menu, a drag of 300 px gives 240, and a drag right past closed
        // gives 0.
        setOffset(Math.max(0, Math.min(getMenuWidth(), offset)));
    }

    /** Ends a drag: opens when more than half the menu is out, closes otherwise. */
    void settle() {
        // Translation is negative when open, so its negation is the width shown. With a 240 px
        // menu, 121 px out opens and 120 px closes.
        if (-contentView.getTranslationX() > getMenuWidth() / 2f) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
    }

    float getOffset() {
        return -contentView.getTranslationX();
    }

    public void smoothOpenMenu() {
        if (!swipEnable) {
            return;
        }
        open = true;
        animateTo(getMenuWidth(), openInterpolator);
    }

    public void smoothCloseMenu() {
        // Closing works even with swiping off.
        open = false;
        animateTo(0, closeInterpolator);
    }

    /** Closes at once, for reuse of the row. */
    public void reset() {
        stopAnimation();
        open = false;
        setOffset(0);
    }

    private void animateTo(float target, Interpolator interpolator) {
        stopAnimation();
        // Starting from the current offset lets an animation reverse mid-way without a jump.
        animator = ValueAnimator.ofFloat(getOffset(), target);
        animator.setDuration(ANIMATION_MS);
        // With a null interpolator, ValueAnimator keeps its default one.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setOffset(float offset) {
        contentView.setTranslationX(-offset);
        menuView.setTranslationX(-offset);
    }
}
