/*
 * Robolectric drives the base widgets as a screen would and checks only what shows: a swipe menu
 * row opened by a left drag, the pixels a temperature curve draws, rotation steps from two-finger
 * events, a scroller's stretched duration, and the buttons and messages of the dialogs. Each test
 * builds its widgets on the set-up activity and lays them out or shows them by hand. The helpers
 * swipeLeft and twoFingers build the touch input, and draw reads the rendered result. Native
 * graphics mode makes draw give real pixels, so colors can be checked.
 */
package com.jd.mrd.jdhelp.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The base widgets as a screen would use them: swipe menu list, curve, gestures, scroller, dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseWidgetsTest {

    /**
     * The activity is taken through setup so that it has a window, which the dialogs need; the
     * bill dialog test finishes it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void swipedRowShowsItsMenuAndACellTapReachesTheListenerButALockedRowStaysShut() {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        // Every row gets one red delete item 300 px wide; the expected translation of -300 below
        // comes from this width.
        list.setMenuCreator(menu -> {
            SwipeMenuItem delete = new SwipeMenuItem(activity);
            delete.setTitle("删除");
            delete.setBackground(new ColorDrawable(Color.RED));
            delete.setWidth(300);
            menu.addMenuItem(delete);
        });
        final List<String> clicks = new ArrayList<>();
        // add returns true, so "&& false" makes the listener return false while still recording
        // "position:title".
        list.setOnMenuItemClickListener((position, menu, index) -> clicks.add(position + ":" + menu.getMenuItems().get(index).getTitle()) && false);
        list.setAdapter(new SwipeEnabledAdapter() {
            @Override public int getCount() { return 3; }
            @Override public Object getItem(int position) { return "row " + position; }
            @Override public long getItemId(int position) { return position; }
            // Row 2 refuses the swipe, and the last part of the test checks that it stays shut.
            @Override public boolean isSwipeEnabled(int position) { return position != 2; }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
                row.setMinHeight(100);
                row.setText("row " + position);
                return row;
            }
        });
        // The list gets a parent and is measured and laid out by hand at 1080x1920, which creates
        // the row children that getChildAt reads.
        new android.widget.FrameLayout(activity).addView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        SwipeMenuLayout first = (SwipeMenuLayout) list.getChildAt(0);
        // top + 50 falls inside the row, whose minimum height is 100.
        swipeLeft(list, first.getTop() + 50);
        assertTrue(first.isOpen());
        // Advancing the main looper by 300 ms lets the open animation finish before the
        // translation is read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(-300f, first.getContentView().getTranslationX(), 0.5f);

        // The title is reached as child 0 of child 0 of the row's child 1, the child that is
        // clicked next.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) first.getChildAt(1)).getChildAt(0)).getChildAt(0);
        // A visible title needs a size and a color that is not fully transparent.
        assertTrue(title.getTextSize() > 0 && Color.alpha(title.getCurrentTextColor()) > 0);
        ((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("[0:删除]", clicks.toString());
        assertFalse("the row closes after the tap", first.isOpen());

        SwipeMenuLayout locked = (SwipeMenuLayout) list.getChildAt(2);
        swipeLeft(list, locked.getTop() + 50);
        assertFalse(locked.isOpen());
        assertEquals(0f, locked.getContentView().getTranslationX(), 0f);
    }

    /**
     * A down at x 1000, moves to 800 and 600, then an up at 600: a 400 px leftward drag over 60 ms
     * at a fixed y.
     */
    private static void swipeLeft(View list, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 800, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 600, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 600, y, 0));
    }

    @Test
    public void curvePutsTheHighlightedDotOnItsValueAndDrawsAFlatWeek() {
        TemperatureCurve curve = new TemperatureCurve(activity, null);
        // The curve has no parent, so it is laid out at 300x120 directly.
        curve.layout(0, 0, 300, 120);
        curve.setTemperatures(new int[]{10, 20, 30});
        curve.setHighlightIndex(1);
        // columns at x 50, 150, 250; 30 at the top padding (10), 10 at the bottom (110)
        assertEquals(0xffff983b, draw(curve).getPixel(150, 60));

        curve.setTemperatures(new int[]{20, 20, 20});
        curve.setHighlightIndex(0);
        // The first column sits at x 50, and 60 is half of the 120 px height.
        assertEquals("a flat series lies at mid height", 0xffff983b, draw(curve).getPixel(50, 60));
    }

    /**
     * The bitmap takes the view's laid-out size; createBitmap refuses a zero width, so the view
     * must be laid out first.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void twoFingerTurnIsReportedAsStepsAroundTheirMidpointAndAFlipIsDropped() {
        final List<String> steps = new ArrayList<>();
        // Each step is recorded as rounded degrees "@" the rounded midpoint of the two fingers.
        RotationGestureDetector detector = new RotationGestureDetector(
                (degrees, x, y) -> steps.add(Math.round(degrees) + "@" + Math.round(x) + "," + Math.round(y)));
        // The fingers start on a horizontal line from (0,0) to (100,0); moving the second to
        // (100,100) gives 45 degrees about (50,50).
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN, 0, 0, 100, 0));
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, 100, 100));
        // from 45 degrees to just past vertical on the other side: atan jumps, the step is dropped
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, -1, 100));
        // The line turns from about 90.6 degrees at (-1,100) to 135 degrees at (-100,100), a step
        // of about 44.4, reported as 44 about (-50,50).
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 0, -100, 100));
        assertEquals("[45@50,50, 44@-50,50]", steps.toString());
    }

    static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // For ACTION_POINTER_DOWN, pointer index 1 is shifted into the action, so the second
        // finger is the one going down; other actions pass unchanged.
        int masked = action == MotionEvent.ACTION_POINTER_DOWN ? action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : action;
        return MotionEvent.obtain(0, 0, masked, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void scaledScrollerStretchesTheScrollTime() {
        ScaledScroller scroller = new ScaledScroller(activity, new LinearInterpolator());
        scroller.setScaleFactor(2.5);
        // A 250 ms scroll times the factor 2.5 gives 625 ms.
        scroller.startScroll(0, 0, 100, 0, 250);
        assertEquals(625, scroller.getDuration());
    }

    @Test
    public void confirmDialogReportsItsButtonAndHidesAMissingOneAndLoadingShowsItsMessage() {
        final List<Integer> pressed = new ArrayList<>();
        // The content holds <b> tags and is expected back without them; the second button's text
        // is null, and its view is expected GONE.
        ConfirmDialog confirm = new ConfirmDialog(activity, "删除<b>这条</b>记录?", "确定", null,
                (DialogInterface dialog, int which) -> pressed.add(which));
        confirm.show();
        assertEquals("删除这条记录?", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_btn_2).getVisibility());
        // Button 1 is expected to report BUTTON_POSITIVE and to dismiss the dialog.
        confirm.findViewById(R.id.tv_btn_1).performClick();
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", pressed.toString());
        assertFalse(confirm.isShowing());

        LoadingDialog loading = new LoadingDialog(activity);
        loading.setMessage("正在提交…");
        loading.show();
        // The loading dialog must be the latest dialog shown.
        assertTrue(ShadowDialog.getLatestDialog() == loading && loading.isShowing());
        assertEquals("正在提交…", loading.messageView.getText().toString());
        // setMessage after show must change the text already on screen.
        loading.setMessage("已完成");
        assertEquals("已完成", loading.messageView.getText().toString());
    }

    @Test
    public void billConfirmDialogClosesWhileItsScreenIsFinishing() {
        // The bill package has its own ConfirmDialog, here built with a null listener.
        com.jd.mrd.menu.bill.view.ConfirmDialog confirm = new com.jd.mrd.menu.bill.view.ConfirmDialog(
                activity, "确认离开?", "确定", null, null);
        confirm.show();
        // The screen finishes before the tap, and the tap must still close the dialog.
        activity.finish();
        confirm.findViewById(R.id.tv_btn_1).performClick();
        assertFalse(confirm.isShowing());
    }
}
