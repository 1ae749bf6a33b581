/*
 * Reaches the order screens by the same route the app uses. open signs in, asks the micro-app
 * context to start the module with a "type" parameter, and builds MyServiceMainActivity from the
 * intent that was started. list finds one page's ListView inside the pager fragment. row waits
 * until that page has loaded the order, then lays the list out so the order's row exists as a
 * child view. openFromRow clicks a view in that row, checks which activity was started for result,
 * and builds that activity, so every helper after open works on the screen that open returned.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.MyServiceMainActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.wangmaster.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The way into an order's screens as the engineer takes it: sign in, the "my service orders"
 * module opened through the micro-app manager, the order's row on its page.
 */
public final class OrderLists {

    /** The pages of MyServiceMainActivity. */
    public static final int INSTALL = 0;
    /**
     * The page index is also the last part of the pager fragment's tag that list looks up.
     */
    public static final int AFTER_SALE = 1;

    private OrderLists() {
    }

    /**
     * Signs in as the engineer and opens his orders to book (type "1") or to report (type "2") as
     * the app opens the module, by its app id.
     */
    public static MyServiceMainActivity open(String type) throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        Bundle params = new Bundle();
        params.putString("type", type);
        MrdApplication.getInstance().getMicroAppContext().startApp("jdhelp_00000", "jdhelp_00002", params, 0);
        // The started intent keeps the "type" parameter, so building the activity from it opens
        // the requested list.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MyServiceMainActivity.class, intent).setup().get();
    }

    /** The list of one page. */
    public static ListView list(MyServiceMainActivity screen, int page) {
        // The tag follows the "android:switcher:<pager id>:<position>" form, so the fragment is
        // found only once the pager has created that page, for example the one ending in ":1" for
        // AFTER_SALE.
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.content_list_vp + ":" + page);
        return fragment.getView().findViewById(R.id.my_service_content_listview);
    }

    /** The row showing the order once the page has loaded it, laid out as on screen. */
    public static View row(MyServiceMainActivity screen, int page, final String imOrderId) throws Exception {
        final ListView list = list(screen, page);
        // A one-element array lets the lambda record the index it finds; it stays -1 if the order
        // never shows up.
        final int[] at = {-1};
        // The adapter is polled on each idle until one of its items carries the wanted imOrderId.
        TestSupport.idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (imOrderId.equals(((OrderInfo) list.getAdapter().getItem(i)).getImOrderId())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (at[0] < 0) {
            throw new AssertionError("no row for " + imOrderId);
        }
        // The list is never laid out on its own, so measuring and laying it out at 1080 by 20000
        // makes the ListView create child views even for rows far down.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Child views are indexed from the first visible position, so adapter position 2 with
        // first visible 0 is child 2.
        View row = list.getChildAt(at[0] - list.getFirstVisiblePosition());
        assertNotNull(row);
        return row;
    }

    /** Clicks a view of the row and opens the screen it starts for result. */
    public static <T extends Activity> ActivityController<T> openFromRow(MyServiceMainActivity screen, int page,
            String imOrderId, int button, Class<T> expected) throws Exception {
        row(screen, page, imOrderId).findViewById(button).performClick();
        // Row buttons start their screen for result through the list's activity, so the start is
        // read from that activity's shadow.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Comparing class names makes a wrong route fail with a message naming the activity that
        // was actually started.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // setup runs the screen through create, start and resume with the row's intent, so its
        // extras reach the new screen.
        return Robolectric.buildActivity(expected, intent).setup();
    }
}
