/*
 * Checks the fee detail screen's two fragments, material fees and incentives, against backend data
 * for the signed-in engineer. setUp signs in and opens the screen, so both fragments start loading
 * before any test runs. fees finds the fragment of a class and waits for its list to lay out
 * enough rows; row reads a text view from a bound row. The tests then tap a row and check which
 * bill detail, if any, is started.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.activity.BillDetailActivity;
import com.jd.mrd.menu.billdetail.activity.OrderInfoDetailActivity;
import com.jd.mrd.menu.billdetail.fragment.MaterialFeesFragment;
import com.jd.mrd.menu.billdetail.fragment.PersonalFeesFragment;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Fee details: the engineer's material fees and incentives, each opening its bill. */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoDetailActivityTest {

    /**
     * Rebuilt in every setUp after sign-in, so each test reads a fresh screen.
     */
    private OrderInfoDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
        screen = Robolectric.buildActivity(OrderInfoDetailActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /** The fee rows the fragment of that class shows, once its first page is in. */
    private RecyclerView fees(Class<? extends Fragment> page, int rows) throws InterruptedException {
        // When several fragments match, the last one in the manager's list wins. If none matches,
        // fragment stays null and the getView() call below throws.
        Fragment fragment = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                fragment = f;
            }
        }
        RecyclerView list = fragment.getView().findViewById(R.id.fragment_fees_list);
        // getChildCount counts laid-out row views, not adapter items, so the wait ends once at
        // least `rows` views exist. The extra idle lets binding settle before rows are read.
        TestSupport.idleUntil(() -> list.getChildCount() >= rows);
        TestSupport.idle();
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        // Only positions with a bound view holder work; an off-screen position gives null here.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void materialFeesListTheEngineersOwnNewestFirstAndOpenTheBill() throws Exception {
        RecyclerView list = fees(MaterialFeesFragment.class, 3);
        assertEquals("铜管材料费", row(list, 0, R.id.ifd_fee_name_tv));
        assertEquals("¥120.00", row(list, 0, R.id.ifd_amount_tv));
        assertEquals("排水管材料费", row(list, 2, R.id.ifd_fee_name_tv));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A one-element array lets the polling lambda keep the intent it finally sees.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(BillDetailActivity.class.getName(), started[0].getComponent().getClassName());
        // The bill number and bill type 1 come from the tapped fee row and are passed on for the
        // bill detail to load.
        assertEquals("B7008", started[0].getStringExtra("billNo"));
        assertEquals(1, started[0].getIntExtra("billType", -1));
    }

    @Test
    public void incentiveOfABillNoLongerHeldOpensNothing() throws Exception {
        // Removing bill B7006 from the store before the fragment loads keeps its incentive listed
        // but leaves it with no bill to open.
        Backend.store().list("bills").remove(Backend.store().find("bills", "billNo", "B7006"));
        RecyclerView list = fees(PersonalFeesFragment.class, 2);
        assertEquals("好评激励", row(list, 0, R.id.ifd_fee_name_tv));
        assertEquals("及时上门激励", row(list, 1, R.id.ifd_fee_name_tv));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Two idles give any bill lookup started by the click time to answer before the test
        // checks that nothing was started.
        TestSupport.idle();
        TestSupport.idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
