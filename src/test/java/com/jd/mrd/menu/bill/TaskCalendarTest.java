/*
 * Walks through the schedule screen opened from home. First it searches today's reserved list for
 * B7006 to check its period and its decrypted address. Then it picks the next day and taps an
 * unreserved bill, checking that the single-reservation screen opens with that bill. Items in the
 * reserved list are periods that each hold bills, while items in the unreserved list are bills, so
 * the two loops cast their items differently.
 */
package com.jd.mrd.menu.bill;

import static com.jd.mrd.menu.bill.BillTestSupport.open;
import static com.jd.mrd.menu.bill.BillTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.bill.activity.SingleReservationActivity;
import com.jd.mrd.menu.bill.activity.TaskCalendarActivity;
import com.jd.mrd.menu.bill.bean.BillDealInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillDealPeriodInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engineer's schedule: the bills of a chosen day, and reserving one from it. */
@RunWith(RobolectricTestRunner.class)
public class TaskCalendarTest {

    /**
     * Each test gets a fresh backend, which serves both of the schedule's lists.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    @Test
    public void aDayShowsItsBillsAndAnUnreservedOneIsReserved() throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        TestSupport.idle();
        // The schedule entry on home starts the calendar, which is opened here from the started
        // intent.
        home.findViewById(R.id.mfs_my_schedule_tv).performClick();
        TaskCalendarActivity calendar = open(TaskCalendarActivity.class, started(home));

        // Today: the bill appointed for today, in its period.
        ListView reserved = calendar.findViewById(R.id.reserved_time_bill_list);
        // The lists load asynchronously. If the adapter were still empty, the loop below would
        // find nothing and the period check would fail on null.
        TestSupport.idleUntil(() -> reserved.getAdapter().getCount() > 0);
        String periodOfB7006 = null;
        // The period comes from the group that contains B7006. If no group contains it,
        // periodOfB7006 stays null and the assertion after the loop fails.
        for (int i = 0; i < reserved.getAdapter().getCount(); i++) {
            BillDealPeriodInfoResponseDto period = (BillDealPeriodInfoResponseDto) reserved.getAdapter().getItem(i);
            for (BillDealInfoResponseDto bill : period.getBillList()) {
                if ("B7006".equals(bill.getBillNo())) {
                    periodOfB7006 = period.getPeriod();
                    // Bill items hold the address encrypted, so the comparison goes through
                    // MobileNumberCipher.decrypt.
                    assertEquals("北京市西城区金融街8号", MobileNumberCipher.decrypt(bill.getCustomerAddress()));
                }
            }
        }
        assertEquals("09:00-11:00", periodOfB7006);

        // Tomorrow: the three bills expected then, not yet reserved.
        ((LinearLayout) calendar.findViewById(R.id.task_calendar_days_ll)).getChildAt(1).performClick();
        TestSupport.idle();
        TextView count = calendar.findViewById(R.id.unreserved_bill_num);
        // Waiting on the count text ties the wait to the day switch finishing. The text reads as a
        // total of three bills.
        TestSupport.idleUntil(() -> "共3单".contentEquals(count.getText()));
        assertEquals("共3单", count.getText().toString());

        ListView unreserved = calendar.findViewById(R.id.unReserved_bill_list);
        // position stays -1 if B7001 is not in the list. If B7001 appeared more than once, the
        // last match would win.
        int position = -1;
        for (int i = 0; i < unreserved.getAdapter().getCount(); i++) {
            if ("B7001".equals(((BillDealInfoResponseDto) unreserved.getAdapter().getItem(i)).getBillNo())) {
                position = i;
            }
        }
        // performItemClick with a null view still runs the list's item-click listener for that
        // position and id.
        unreserved.performItemClick(null, position, position);
        Intent single = started(calendar);
        assertEquals(SingleReservationActivity.class.getName(), single.getComponent().getClassName());
        // The whole bill is passed as a serializable extra, not just its number.
        assertEquals("B7001", ((BillInfoResponseDto) single.getSerializableExtra("billInfoResponseDto")).getBillNo());
    }
}
