/*
 * Checks the rules behind the bill list actions against a per-test backend. Customer fields arrive
 * enciphered, and the appointment list loads twenty rows a page and fetches more on a slow drag to
 * its end. A declined guard dialog starts nothing, a refused action keeps the bill's state and
 * shows the server's text, and a past slot is refused. A channel-five confirmation warns about the
 * order's other bills before moving the bill to feedback. Tests that need extra data edit the
 * store's bills list before homeOnList(0) builds the home screen, and rows are found by bill
 * number through row() and holds(), never by position.
 */
package com.jd.mrd.menu.bill;

import static com.jd.mrd.menu.bill.BillTestSupport.bill;
import static com.jd.mrd.menu.bill.BillTestSupport.choosePeriod;
import static com.jd.mrd.menu.bill.BillTestSupport.clickDialog;
import static com.jd.mrd.menu.bill.BillTestSupport.day;
import static com.jd.mrd.menu.bill.BillTestSupport.homeOnList;
import static com.jd.mrd.menu.bill.BillTestSupport.listFragment;
import static com.jd.mrd.menu.bill.BillTestSupport.open;
import static com.jd.mrd.menu.bill.BillTestSupport.row;
import static com.jd.mrd.menu.bill.BillTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.bill.activity.ReservationSucceedActivity;
import com.jd.mrd.menu.bill.adapter.BillNewListAdapter;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import backend.Backend;

/** The rules the bill jobs rest on: enciphered customer data, paging, the guard, slots, refusals. */
@RunWith(RobolectricTestRunner.class)
public class BillRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    @Test
    public void customerDataComesEncipheredAndIsReadWithTheAppsCipher() throws Exception {
        // The adapter's data holds the response beans as they arrived. Their mobile and address
        // fields therefore still carry the backend's enciphered text until they are decrypted with
        // MobileNumberCipher.
        MenuBaseActivity home = homeOnList(0);
        BillNewListAdapter adapter = (BillNewListAdapter) rows(listFragment(home, PendingNewApponitFragment.class)).getAdapter();
        BillInfoResponseDto b7001 = null;
        for (Object item : adapter.getData()) {
            if ("B7001".equals(((BillInfoResponseDto) item).getBillNo())) {
                b7001 = (BillInfoResponseDto) item;
            }
        }
        assertFalse(b7001.getCustomerMobile().contains("13911112222"));
        assertEquals("13911112222", MobileNumberCipher.decrypt(b7001.getCustomerMobile()));
        assertEquals("北京市朝阳区望京街10号", MobileNumberCipher.decrypt(b7001.getCustomerAddress()));
    }

    @Test
    public void theListComesInPagesOfTwenty() throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        int mine = 0;
        // Counting this account's RESERVE bills first lets the loop add just enough copies to
        // reach 25, whatever the seed holds. With 7 such bills, for example, i runs from 7 to 24
        // and adds 18 copies named B807 to B824.
        for (Object item : Backend.store().list("bills")) {
            JSONObject bill = (JSONObject) item;
            if ("wang_engineer".equals(bill.getString("pin")) && "RESERVE".equals(bill.getString("state"))) {
                mine++;
            }
        }
        for (int i = mine; i < 25; i++) {
            // The new LinkedHashMap gives each copy its own top-level entries, so setting billNo
            // and orderId leaves B7001's record unchanged.
            JSONObject extra = new JSONObject(new LinkedHashMap<String, Object>(bill("B7001")));
            extra.put("billNo", "B80" + i);
            extra.put("orderId", "O80" + i);
            Backend.store().list("bills").add(extra);
        }
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));
        // 25 bills yield 20 rows, because the first page stops at twenty.
        assertEquals(20, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The engineer drags the list up, slowly, until it rests on its last row.
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() == 20; i++) {
            drag(list);
            TestSupport.idle();
        }
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 20);
        // 25 means the second page added exactly the remaining 5 bills to the first 20, with
        // nothing repeated.
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /** Whether the list's rows hold the bill. */
    private static boolean holds(RecyclerView list, String billNo) {
        // Each item is cast to BillInfoResponseDto, and the linear scan stops at the first
        // matching bill number.
        for (Object item : ((BillNewListAdapter) list.getAdapter()).getData()) {
            if (billNo.equals(((BillInfoResponseDto) item).getBillNo())) {
                return true;
            }
        }
        return false;
    }

    /** One slow upward drag of the finger over the list (too slow to fling). */
    private static void drag(RecyclerView list) {
        // The event times start at 0 and only grow, so the touch sequence stays consistent in
        // time.
        long time = 0;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500, 1800, 0));
        // Sixteen moves go from 1700 up to 200 in 100 px steps, each 5000 ms apart. That is 20 px
        // per second, so the list moves only as far as the finger does: 1600 px from the 1800
        // start.
        for (int y = 1700; y >= 200; y -= 100) {
            time += 5000;
            list.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        // A 60 s pause before lifting leaves no speed at the moment of release.
        time += 60000;
        list.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_UP, 500, 200, 0));
    }

    @Test
    public void droppingTheGuardDropsTheAction() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        // B7005's reservation button raises a guard dialog, and tv_btn_2 declines it.
        row(list, "B7005").findViewById(R.id.item_bill_pending_appoint_reservation_tv).performClick();
        TestSupport.idle();
        clickDialog(R.id.tv_btn_2);
        TestSupport.idle();

        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anActionTheBillDisablesIsRefusedWithTheServersMessage() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        // B7005 disables cancelling; without an appointment its row still offers it.
        row(list, "B7005").findViewById(R.id.item_bill_pending_appoint_cancelService_tv).performClick();
        TestSupport.idle();
        // In this dialog tv_btn_1 confirms, so the cancel request is sent and refused.
        clickDialog(R.id.tv_btn_1);
        // Waits for any toast at all; its text is asserted next.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("该服务单不允许此操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("RESERVE", bill("B7005").getString("state"));
    }

    @Test
    public void aSlotAlreadyPastIsNotSent() throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        List<BillRequestDto> bills = new ArrayList<BillRequestDto>();
        BillRequestDto b7001 = new BillRequestDto();
        b7001.setBillNo("B7001");
        b7001.setBillType(0);
        bills.add(b7001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationSucceedActivity.class);
        // The cast selects the Serializable overload of putExtra, which the ArrayList satisfies.
        intent.putExtra("billList", (Serializable) bills);
        intent.putExtra("isMultiple", "0");
        ReservationSucceedActivity succeed = open(ReservationSucceedActivity.class, intent);

        // Each commit is refused until the next missing field is filled: first the date, then the
        // period, each with its own toast.
        succeed.findViewById(R.id.activity_reserve_succeed_commit_btn).performClick();
        assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());
        ((TextView) succeed.findViewById(R.id.activity_reserve_succeed_chooseDate_tv)).setText(day(-1));
        succeed.findViewById(R.id.activity_reserve_succeed_commit_btn).performClick();
        assertEquals("请选择预约时间段", ShadowToast.getTextOfLatestToast());
        choosePeriod(succeed.findViewById(R.id.activity_reserve_succeed_choosePeriod_tv));
        succeed.findViewById(R.id.activity_reserve_succeed_commit_btn).performClick();
        TestSupport.idle();

        // The refusal comes after both fields have passed their checks, so only the date lying in
        // the past can cause it.
        assertEquals("预约时间不合法：不能早于当前时间", ShadowToast.getTextOfLatestToast());
        assertFalse(succeed.isFinishing());
        assertEquals("RESERVE", bill("B7001").getString("state"));
    }

    @Test
    public void aChannelFiveBillIsVerifiedAndItsOtherOpenBillsAreWarnedOf() throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        // B7005 (channel 5, refund asked) has a proposed appointment; its order has an appointed bill too.
        bill("B7005").put("reservationDate", day(3));
        bill("B7005").put("reservationPeriod", "14:00-16:00");
        // The copy of B7006, renamed B7015 and placed under O9004, is added before the home screen
        // loads, so the warning check can see it.
        JSONObject other = new JSONObject(new LinkedHashMap<String, Object>(bill("B7006")));
        other.put("billNo", "B7015");
        other.put("orderId", "O9004");
        Backend.store().list("bills").add(other);
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        row(list, "B7005").findViewById(R.id.item_bill_pending_appoint_confirmReservation_tv).performClick();
        TestSupport.idle();
        clickDialog(R.id.tv_btn_1);
        // Confirming the first dialog leads to a second ConfirmDialog. The wait polls until that
        // dialog is the latest one and is showing.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("当前订单O9004下有多个服务单,本次操作将联动处理其他服务单", warning.getText().toString());
        clickDialog(R.id.tv_btn_1);
        // Confirming the warning carries out the action. The move to FEEDBACK is polled from the
        // store.
        TestSupport.idleUntil(() -> "FEEDBACK".equals(bill("B7005").getString("state")));
        assertEquals("FEEDBACK", bill("B7005").getString("state"));

        // Both lists reload: the bill has moved to the feedback list.
        RecyclerView feedback = rows(listFragment(home, PendingNewFeedbackFragment.class));
        TestSupport.idleUntil(() -> holds(feedback, "B7005"));
        assertTrue(holds(feedback, "B7005"));
        assertFalse(holds(list, "B7005"));
    }
}
