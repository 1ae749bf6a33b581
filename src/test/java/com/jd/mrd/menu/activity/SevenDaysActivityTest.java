/*
 * Opens the seven-day screen directly, with an intent that names today as the start, type 1 and a
 * week count of 1, against a backend that is started and signed in for each test. Robolectric does
 * not lay views out by itself, so layout() forces a 1080 by 4000 pass before any rows are read.
 * texts() flattens a view tree into its shown strings, and findRecycler() digs the day strip's
 * RecyclerView out of the view that wraps it. The tests wait for the bill list to fill, then check
 * the rows, the day cells' counts, the launch of a bill's screen from its row, and the map launch
 * with each bill's place.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.BillGisInfoResponseDto;
import com.jd.mrd.menu.bill.activity.PendingFeedbackActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The seven-day view of the bills to feed back: counts per day, a day's bills, its map and a bill. */
@RunWith(RobolectricTestRunner.class)
public class SevenDaysActivityTest {

    /**
     * Built in setUp for every test; the tests only read from it.
     */
    private SevenDaysActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SevenDaysActivity.class);
        intent.putExtra("title", "待反馈");
        // day(0) gives today in the same yyyy-MM-dd form that the row texts use, so the test
        // follows the real calendar instead of a fixed date.
        intent.putExtra("TODAY_DATE", day(0));
        intent.putExtra("SEVEN_TYPE", 1);
        intent.putExtra("COUNT_IN_WEEK", 1);
        screen = Robolectric.buildActivity(SevenDaysActivity.class, intent).setup().get();
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        // Locale.US keeps the digits ASCII whatever the default locale is. Calendar.add rolls over
        // month and year ends, so day(-1) on the first of a month gives the last day of the month
        // before.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static void layout(View view) {
        // EXACTLY specs force the size whatever the layout params say. The 4000 px height leaves
        // room for every row, because a RecyclerView only creates child views for the rows that
        // fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The texts shown in a view and its children. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A TextView is taken whole and none of its children are searched. Other ViewGroups are
        // walked depth first, so the strings come out in child order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static RecyclerView findRecycler(View view) {
        // The search is depth first and the first RecyclerView found wins; null means there is
        // none under the view.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void todaysBillsAndTomorrowsComeByTheCalendar() throws Exception {
        RecyclerView orders = screen.findViewById(R.id.asd_orders_rv);
        // The adapter is read inside the loop, which waits until the first load's rows have
        // arrived.
        TestSupport.idleUntil(() -> orders.getAdapter().getItemCount() > 0);
        layout(orders);
        assertTrue(texts(orders).contains("北京市西城区金融街8号"));
        assertTrue(texts(orders).contains(day(0) + " 09:00-11:00"));

        // Tomorrow's cell holds its count; tapping it lists that day's bill.
        RecyclerView days = findRecycler(screen.findViewById(R.id.asd_seven_days_soc));
        layout(days);
        // Once laid out, child 0 is today's cell and child 1 is the next day's. Its texts include
        // that day's bill count.
        View tomorrow = days.getChildAt(1);
        assertTrue(texts(tomorrow).contains("1单"));
        tomorrow.performClick();
        // Exactly one row means the list was replaced by that day's single bill, not appended to.
        TestSupport.idleUntil(() -> orders.getAdapter().getItemCount() == 1);
        layout(orders);
        assertTrue(texts(orders).contains("吴磊"));

        // A tap on the row is seen only through the intent that Robolectric records; the bill
        // number travels in that intent as billNo.
        orders.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(PendingFeedbackActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B7007", detail.getStringExtra("billNo"));
    }

    @Test
    public void theMapButtonOpensTheDaysBillsOnTheMap() throws Exception {
        RecyclerView orders = screen.findViewById(R.id.asd_orders_rv);
        TestSupport.idleUntil(() -> orders.getAdapter().getItemCount() > 0);

        screen.findViewById(R.id.tv_bar_titel_right).performClick();
        // A one-slot array lets the lambda store the intent it polls for, since a lambda can only
        // capture effectively final locals. getNextStartedActivity removes the intent it returns,
        // so the intent has to be kept the first time it is seen.
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(MenuMapActivity.class.getName(), next[0].getComponent().getClassName());
        List<BillGisInfoResponseDto> places = next[0].getParcelableArrayListExtra("ADDRESS");
        BillGisInfoResponseDto b7006 = null;
        // The places are searched by bill number rather than by position, so their order does not
        // matter.
        for (BillGisInfoResponseDto place : places) {
            if ("B7006".equals(place.getBillNo())) {
                b7006 = place;
            }
        }
        // The latitude and the time period are compared as the strings the bean holds.
        assertEquals("39.9156", b7006.getLatitude());
        assertEquals("09:00-11:00", b7006.getTimePeriod());
    }
}
