/*
 * Draws up to seven text rows around a centre band marked by two lines, and turns vertical drags
 * into a change of selectedIndex. selectedIndex and dragOffset are the shared state: onTouchEvent
 * sets dragOffset while the finger moves and folds it into selectedIndex on release. onDraw works
 * out from both which item sits in the band and how far the rows are shifted. indexFor does the
 * rounding and clamping for both paths, so the item highlighted during a drag is the one selected
 * on release.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. Dragging moves the items; on release the wheel settles on the
 * item nearest the centre line, which getCenterItem returns. The first item is centred after
 * setData.
 */
public class NetDotWheelView extends View {

    /** Items shown above and below the centre one. */
    private static final int HALF_VISIBLE = 2;

    private final List<String> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Fixed at 40dp; it sets both the row spacing and the preferred view height.
     */
    private final float itemHeight;

    /**
     * Set only to 0 or through indexFor, so it stays within 0..size-1 whenever items exist.
     */
    private int selectedIndex;
    /** Drag distance since the touch began, in pixels; positive moves the items down. */
    private float dragOffset;
    /**
     * Y of the ACTION_DOWN that began the current drag.
     */
    private float downY;

    public NetDotWheelView(Context context) {
        this(context, null);
    }

    public NetDotWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetDotWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextSize(18 * density);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(Color.parseColor("#AAAAAA"));
        otherPaint.setTextSize(15 * density);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#F0250F"));
        linePaint.setStrokeWidth(density);
    }

    /**
     * Replaces the items and centres the first one.
     */
    public void setData(List<String> data) {
        // The items are copied into this view's own list, so later changes to the caller's list do
        // not show until setData is called again.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        selectedIndex = 0;
        dragOffset = 0;
        invalidate();
    }

    /**
     * The item on the centre line, or "" when the wheel is empty.
     */
    public String getCenterItem() {
        if (items.isEmpty()) {
            return "";
        }
        // Relies on selectedIndex being in range, which setData and indexFor keep.
        return items.get(selectedIndex);
    }

    /**
     * The index of the item on the centre line.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows: two above, the centre and two below. At density 2 that is 5 × 80 = 400px,
        // which resolveSize cuts down to a smaller exact or at-most limit.
        int height = (int) (itemHeight * (HALF_VISIBLE * 2 + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // Example with 100px rows, selectedIndex 5 and a 130px drag down: round(1.3) = 1, so index
        // is 4.
        int index = indexFor(dragOffset);
        // Continuing the example: shift = 130 - (5 - 4) × 100 = 30, so item 4 is drawn 30px below
        // the centre line and already uses the centre paint.
        float shift = dragOffset - (selectedIndex - index) * itemHeight;
        // One row beyond HALF_VISIBLE on each side is drawn, so rows sliding in from the edges
        // appear before they reach the visible five.
        for (int i = -HALF_VISIBLE - 1; i <= HALF_VISIBLE + 1; i++) {
            int position = index + i;
            if (position < 0 || position >= items.size()) {
                continue;
            }
            Paint paint = i == 0 ? centerPaint : otherPaint;
            float y = centerY + i * itemHeight + shift;
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline until the middle of the text sits on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(position), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                // Stops a scrolling parent from taking over the vertical drag after the down
                // event.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point, not added up, so selectedIndex stays
                // fixed while dragging and changes only on release.
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles on the nearest item; dragging down brings earlier items to the centre.
                selectedIndex = indexFor(event.getY() - downY);
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The item that a drag of the given distance brings to the centre, kept within the items.
     */
    private int indexFor(float offset) {
        // Dragging down (a positive offset) lowers the index. Example with 100px rows and
        // selectedIndex 5: an offset of -260 rounds to -3 and gives 8.
        int index = selectedIndex - Math.round(offset / itemHeight);
        // On an empty list the upper bound is -1 and the result is 0.
        return Math.max(0, Math.min(items.size() - 1, index));
    }
}
