/*
 * Exercises the actions on the rows of the pending-appointment list: reserving one bill, failing a
 * batch, confirming or changing a proposed appointment, cancelling, the refund guard, calling the
 * customer, and a visit not yet sure. Each test puts the home on list 0, waits for rows, taps a
 * button on a row, and follows the chain of started activities with started and open. It then
 * fills the form by setting views directly, commits, and waits until the activity finishes.
 * Results are checked on the stored bill through bill(), so the assertions test what the backend
 * recorded rather than what the screen shows. Dates are given relative to today through day.
 */
package com.jd.mrd.menu.bill;

import static com.jd.mrd.menu.bill.BillTestSupport.bill;
import static com.jd.mrd.menu.bill.BillTestSupport.chooseFirstReason;
import static com.jd.mrd.menu.bill.BillTestSupport.choosePeriod;
import static com.jd.mrd.menu.bill.BillTestSupport.clickDialog;
import static com.jd.mrd.menu.bill.BillTestSupport.day;
import static com.jd.mrd.menu.bill.BillTestSupport.homeOnList;
import static com.jd.mrd.menu.bill.BillTestSupport.listFragment;
import static com.jd.mrd.menu.bill.BillTestSupport.open;
import static com.jd.mrd.menu.bill.BillTestSupport.row;
import static com.jd.mrd.menu.bill.BillTestSupport.rows;
import static com.jd.mrd.menu.bill.BillTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.bill.activity.BatchReserveActivity;
import com.jd.mrd.menu.bill.activity.NewCancelServiceActivity;
import com.jd.mrd.menu.bill.activity.NewChangeReserveActivity;
import com.jd.mrd.menu.bill.activity.ReservationFailedActivity;
import com.jd.mrd.menu.bill.activity.ReservationNotSureVisitActivity;
import com.jd.mrd.menu.bill.activity.ReservationSucceedActivity;
import com.jd.mrd.menu.bill.activity.SingleReservationActivity;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.PhoneInputDialog;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The pending-appointment list of the bill tab and what its rows do. */
@RunWith(RobolectricTestRunner.class)
public class PendingAppointListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    @Test
    public void listShowsTheEngineersBillsWithTheCustomerDeciphered() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        View row = row(list, "B7001");
        assertNotNull(row);
        // The row must show the customer address as plain text.
        assertEquals("北京市朝阳区望京街10号",
                ((TextView) row.findViewById(R.id.item_bill_pending_appoint_customerAddress_tv)).getText().toString());
        // These absence checks rely on rows having laid the list out: neither another engineer's
        // bill nor an already appointed bill may appear.
        assertNull("another engineer's bill", row(list, "B7101"));
        assertNull("an appointed bill", row(list, "B7006"));
    }

    @Test
    public void reservingABillAppointsIt() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        PendingNewApponitFragment fragment = listFragment(home, PendingNewApponitFragment.class);
        RecyclerView list = rows(fragment);

        row(list, "B7001").findViewById(R.id.item_bill_pending_appoint_reservation_tv).performClick();
        Intent single = started(home);
        assertEquals(SingleReservationActivity.class.getName(), single.getComponent().getClassName());
        // The reservation screen receives the whole bill as a Serializable extra under
        // billInfoResponseDto.
        assertEquals("B7001", ((BillInfoResponseDto) single.getSerializableExtra("billInfoResponseDto")).getBillNo());

        SingleReservationActivity reservation = open(SingleReservationActivity.class, single);
        reservation.findViewById(R.id.netdot_reserve_succeed_lv).performClick();
        Intent succeedIntent = started(reservation);
        ReservationSucceedActivity succeed = open(ReservationSucceedActivity.class, succeedIntent);
        ((TextView) succeed.findViewById(R.id.activity_reserve_succeed_chooseDate_tv)).setText(day(1));
        succeed.findViewById(R.id.activity_reserve_succeed_choosePeriod_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.netdot_dialog_choose_reason_confirm_btn).performClick();
        // The period chosen by the dialog's first offer is read back from the screen, so the
        // stored value can be compared without knowing the period in advance.
        String period = ((TextView) succeed.findViewById(R.id.activity_reserve_succeed_choosePeriod_tv)).getText().toString();
        succeed.findViewById(R.id.activity_reserve_succeed_commit_btn).performClick();
        // Waiting for the screen to finish means the submit has completed before the stored bill
        // is read.
        TestSupport.idleUntil(succeed::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful reservation moves the bill to FEEDBACK and stores the chosen date and
        // period.
        assertEquals("FEEDBACK", bill("B7001").getString("state"));
        assertEquals(day(1), bill("B7001").getString("reservationDate"));
        assertEquals(period, bill("B7001").getString("reservationPeriod"));
    }

    @Test
    public void anOrderOfSeveralBillsIsReservedTogetherAndAFailureIsKept() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        // B7003 belongs to an order of several bills, so reserving it opens BatchReserveActivity
        // instead of the single reservation screen.
        row(list, "B7003").findViewById(R.id.item_bill_pending_appoint_reservation_tv).performClick();
        Intent batchIntent = started(home);
        assertEquals(BatchReserveActivity.class.getName(), batchIntent.getComponent().getClassName());
        BatchReserveActivity batch = open(BatchReserveActivity.class, batchIntent);
        TextView count = batch.findViewById(R.id.netdot_batch_appoint_order_num);
        // The order count fills asynchronously; here it must report the two bills.
        TestSupport.idleUntil(() -> count.getText().length() > 0);
        assertEquals("共2单", count.getText().toString());

        batch.findViewById(R.id.netdot_batch_reserve_fail_tv).performClick();
        ReservationFailedActivity failed = open(ReservationFailedActivity.class, started(batch));
        TestSupport.idle();
        // The first reason offered is the one stored below as F01.
        chooseFirstReason(failed.findViewById(R.id.activity_reserve_fail_chooseReason_tv));
        ((EditText) failed.findViewById(R.id.activity_reserve_fail_inputRemark_et)).setText("电话未接通");
        failed.findViewById(R.id.activity_reserve_fail_commit_btn).performClick();
        TestSupport.idleUntil(failed::isFinishing);

        // One failure is recorded on every bill of the order: both stay RESERVE, with result code
        // "2" and reason F01.
        for (String billNo : new String[]{"B7003", "B7004"}) {
            assertEquals("RESERVE", bill(billNo).getString("state"));
            assertEquals("2", bill(billNo).getString("reserveResultCode"));
            assertEquals("F01", bill(billNo).getString("reserveReasonCode"));
        }
    }

    @Test
    public void aProposedAppointmentIsConfirmed() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        row(list, "B7002").findViewById(R.id.item_bill_pending_appoint_confirmReservation_tv).performClick();
        // A bill with a proposed appointment shows ConfirmDialog2 for its confirm button, and its
        // second button accepts the proposal.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        clickDialog(R.id.tv_btn_2);
        // The store is polled first and the toast second, because the state change and the toast
        // both arrive asynchronously.
        TestSupport.idleUntil(() -> "FEEDBACK".equals(bill("B7002").getString("state")));

        assertEquals("FEEDBACK", bill("B7002").getString("state"));
        TestSupport.idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProposedAppointmentIsChanged() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        row(list, "B7002").findViewById(R.id.item_bill_pending_appoint_changeReservation_tv).performClick();
        NewChangeReserveActivity change = open(NewChangeReserveActivity.class, started(home));
        chooseFirstReason(change.findViewById(R.id.change_reserve_reason_tv));
        ((TextView) change.findViewById(R.id.choose_reserve_date_tv)).setText(day(3));
        // The first period offered is confirmed; only the date and the reason id are checked
        // afterwards.
        choosePeriod(change.findViewById(R.id.choose_reserve_period_tv));
        ((EditText) change.findViewById(R.id.change_reserve_remark_et)).setText("客户出差");
        change.findViewById(R.id.change_reserve_commit_btn).performClick();
        TestSupport.idleUntil(change::isFinishing);

        assertEquals("改约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(day(3), bill("B7002").getString("reservationDate"));
        // The first change reason offered is stored as R01.
        assertEquals("R01", bill("B7002").getString("changeReserveReasonId"));
    }

    @Test
    public void aBillIsCancelledWithAReason() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        row(list, "B7001").findViewById(R.id.item_bill_pending_appoint_cancelService_tv).performClick();
        NewCancelServiceActivity cancel = open(NewCancelServiceActivity.class, started(home));
        cancel.findViewById(R.id.activity_cancel_service_commit_btn).performClick();
        // Committing before a reason is chosen only shows this toast and leaves the screen open,
        // so the same screen is then filled in properly.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        chooseFirstReason(cancel.findViewById(R.id.activity_cancel_service_chooseReason_tv));
        ((EditText) cancel.findViewById(R.id.activity_cancel_service_inputRemark_et)).setText("客户已退货");
        cancel.findViewById(R.id.activity_cancel_service_commit_btn).performClick();
        TestSupport.idleUntil(cancel::isFinishing);

        // Cancelling sets the state to CANCEL and stores the first reason offered as C01.
        assertEquals("CANCEL", bill("B7001").getString("state"));
        assertEquals("C01", bill("B7001").getString("cancelReasonCode"));
    }

    @Test
    public void aRefundedBillAsksBeforeItsAction() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        row(list, "B7005").findViewById(R.id.item_bill_pending_appoint_reservation_tv).performClick();
        TestSupport.idle();
        // For the refunded bill B7005 the tap only shows a dialog. getNextStartedActivity
        // returning null here means nothing is queued yet, so started afterwards picks up the
        // intent that the dialog's first button causes.
        assertNull("nothing before the guard is passed", shadowOf(home).getNextStartedActivity());
        clickDialog(R.id.tv_btn_1);

        Intent single = started(home);
        assertEquals(SingleReservationActivity.class.getName(), single.getComponent().getClassName());
    }

    @Test
    public void theCustomerIsCalledThroughTheBoundPhone() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        // No phone bound yet: the engineer is asked for it; a short number is refused.
        row(list, "B7002").findViewById(R.id.phone_call_iv).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PhoneInputDialog);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("1380000");
        clickDialog(R.id.tv_btn_2);
        assertEquals("请输入正确格式的手机号码！", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("13800001001");
        clickDialog(R.id.tv_btn_2);
        // The binding is saved asynchronously to the stored call settings, so the test waits for
        // it before calling again.
        TestSupport.idleUntil(() -> "13800001001".equals(
                Backend.store().find("callSettings", "pin", "wang_engineer").getString("usingPhone")));

        // Now the call goes through: the customer has this one unreserved bill, the engineer confirms.
        row(list, "B7002").findViewById(R.id.phone_call_iv).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // B7002's customer has only this unreserved bill, so the second button of ConfirmDialog
        // dials; for B7001 in BillSearchTest, the first button opened the same-phone list instead.
        clickDialog(R.id.tv_btn_2);
        Intent dial = started(home);

        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13922223333", dial.getData().toString());
        // The dial intent carries the customer's number, and the bill records one call.
        assertEquals(1, bill("B7002").getIntValue("callCount"));
    }

    @Test
    public void aVisitNotYetSureKeepsTheBillWaitingWithTheNextContactDay() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        row(list, "B7001").findViewById(R.id.item_bill_pending_appoint_reservation_tv).performClick();
        SingleReservationActivity reservation = open(SingleReservationActivity.class, started(home));
        // The not-sure option leads to ReservationNotSureVisitActivity, where a reason, a date two
        // days ahead and a remark are filled in.
        reservation.findViewById(R.id.netdot_reserve_notsure_lv).performClick();
        ReservationNotSureVisitActivity notSure = open(ReservationNotSureVisitActivity.class, started(reservation));
        chooseFirstReason(notSure.findViewById(R.id.activity_reserve_notsurevisit_chooseReason_tv));
        ((TextView) notSure.findViewById(R.id.activity_reserve_notsurevisit_chooseDate_tv)).setText(day(2));
        ((EditText) notSure.findViewById(R.id.activity_reserve_notsurevisit_inputRemark_et)).setText("客户出差");
        notSure.findViewById(R.id.activity_reserve_notsurevisit_commit_btn).performClick();
        TestSupport.idleUntil(notSure::isFinishing);

        // A visit that is not yet sure keeps the bill RESERVE, with result code "3" and the chosen
        // day stored as nextContactTime.
        assertEquals("RESERVE", bill("B7001").getString("state"));
        assertEquals("3", bill("B7001").getString("reserveResultCode"));
        assertEquals(day(2), bill("B7001").getString("nextContactTime"));
    }
}
