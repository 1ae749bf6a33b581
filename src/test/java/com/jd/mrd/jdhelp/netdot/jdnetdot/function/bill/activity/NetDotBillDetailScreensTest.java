/*
 * Opens the outlet app's bill detail screens the way a user does, by tapping a bill's row in one
 * of the list pages under the bill tab. It then checks the data shown, the map and where each
 * action leads. setUp starts the backend, signs in an outlet account and builds the bill tab;
 * tearDown closes all screens before stopping the backend. The open helper clicks the row, asserts
 * which activity the intent targets, and starts that activity from the same intent. text and
 * mapOpensTheTrace then wait for the asynchronously loaded content, and saved actions are checked
 * in Backend.store().
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.netdot.jdnetdot.NetdotScreens;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillDetailResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotBillTraceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotEditRemarkActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingApponitFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingCompleteFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingDispatchFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingFeedbackFragment;
import com.jd.mrd.menu.activity.MenuBaseNetdotActivity;
import com.jd.mrd.wangmaster.TestSupport;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The four bill detail screens, opened from their list rows: data, map, remark, trace and actions. */
@RunWith(RobolectricTestRunner.class)
public class NetDotBillDetailScreensTest {

    /**
     * The bill tab activity built in setUp; open finds every list page through it and reads the
     * intents its rows start.
     */
    private MenuBaseNetdotActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_netdot", "Wang@2001");
        home = NetdotScreens.billTab();
    }

    @After
    public void tearDown() {
        NetdotScreens.closeAll();
        TestSupport.stopBackend();
    }

    /** Taps the bill's row on the page and starts the screen it opens. */
    private <T extends android.app.Activity> T open(Class<? extends Fragment> page, int count, String billNo,
                                                    int rowId, Class<T> screen) throws Exception {
        // Each caller passes the count for its page: 5 for pending appointment, 1 for pending
        // dispatch, 3 for pending feedback and 1 for completed. The row view id is always 0 in
        // these tests.
        NetdotScreens.rowView(NetdotScreens.list(NetdotScreens.page(home, page).getView(), R.id.fragment_bill_list, count),
                billNo, rowId).performClick();
        Intent intent = NetdotScreens.started(home);
        // The target class is checked before anything is started, so a row that leads to another
        // screen fails here rather than later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is started from the very intent the row produced, so it receives the extras
        // the row put in.
        T activity = NetdotScreens.start(screen, intent);
        TestSupport.idle();
        return activity;
    }

    private static String text(android.app.Activity activity, int id) throws InterruptedException {
        TextView view = activity.findViewById(id);
        // Detail content loads after the screen starts, so this polls until the view shows any
        // text and then returns that text.
        TestSupport.idleUntil(() -> view.getText().length() > 0);
        return view.getText().toString();
    }

    /** The map of the screen centres on the customer, and a tap on it opens the bill's trace. */
    private static void mapOpensTheTrace(android.app.Activity detail, int mapId, String billNo, double latitude)
            throws Exception {
        MapView map = detail.findViewById(mapId);
        // The map has no centre until the bill's location has been applied, so this waits for one
        // before comparing the latitude within 0.0001 degrees.
        TestSupport.idleUntil(() -> map.getMap().getCenter() != null);
        assertEquals(latitude, map.getMap().getCenter().getLatitude(), 0.0001);
        // The map's click listener is called directly, with the current centre as the tapped
        // point.
        map.getMap().getOnMapClickListener().onMapClick(map.getMap().getCenter());
        Intent trace = NetdotScreens.started(detail);
        assertEquals(NetDotBillTraceActivity.class.getName(), trace.getComponent().getClassName());
        // The trace screen gets the whole bill as a serializable BillDetailResponseDto extra,
        // identified here by its bill number.
        assertEquals(billNo, ((BillDetailResponseDto) trace.getSerializableExtra("BillDetailResponseDto")).getBillNo());
    }

    @Test
    public void pendingAppointmentDetailShowsTheBillAndItsMapAndSavesTheRemark() throws Exception {
        NetDotPendingAppointActivity detail = open(NetDotPendingApponitFragment.class, 5, "WB8001",
                0, NetDotPendingAppointActivity.class);
        assertEquals("王芳", text(detail, R.id.netdot_activity_pending_appoint_customerName_tv));
        assertEquals("北京市朝阳区建国路88号", text(detail, R.id.netdot_activity_pending_appoint_customerAddress_tv));

        MapView map = detail.findViewById(R.id.netdot_activity_pending_appoint_map);
        // The centre is read without waiting; the text reads above have already waited for the
        // screen's content to load.
        assertEquals(39.9087, map.getMap().getCenter().getLatitude(), 0.0001);
        map.getMap().getOnMapClickListener().onMapClick(map.getMap().getCenter());
        Intent trace = NetdotScreens.started(detail);
        assertEquals(NetDotBillTraceActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals("WB8001", ((BillDetailResponseDto) trace.getSerializableExtra("BillDetailResponseDto")).getBillNo());

        detail.findViewById(R.id.netdot_activity_pending_appoint_edit_remark_iv).performClick();
        Intent remark = NetdotScreens.started(detail);
        NetDotEditRemarkActivity editor = NetdotScreens.start(NetDotEditRemarkActivity.class, remark);
        ((EditText) editor.findViewById(R.id.netdot_activity_editRemark_et)).setText("客户要求下午上门");
        editor.findViewById(R.id.netdot_activity_editRemark_commit_btn).performClick();
        // The record is fetched before the commit and read again afterwards without a new lookup,
        // so the test relies on find returning the stored object that the save then updates.
        JSONObject bill = Backend.store().find("bills", "billNo", "WB8001");
        // The editor finishes itself once the save has been handled, so its finishing marks the
        // point at which the remark can be checked.
        TestSupport.idleUntil(editor::isFinishing);
        assertEquals("客户要求下午上门", bill.getString("websiteRemark"));

        // For WB8001 the reserve action opens the reservation screen at once; WB8004 in the next
        // test warns first.
        detail.findViewById(R.id.netdot_activity_pending_appoint_reserve_tv).performClick();
        assertEquals(NetDotSingleReservationActivity.class.getName(), NetdotScreens.started(detail).getComponent().getClassName());
    }

    @Test
    public void refundBillDetailHidesDisabledActionsAndWarnsFirst() throws Exception {
        NetDotPendingAppointActivity detail = open(NetDotPendingApponitFragment.class, 5, "WB8004",
                0, NetDotPendingAppointActivity.class);
        assertEquals("孙强", text(detail, R.id.netdot_activity_pending_appoint_customerName_tv));
        // For WB8004 the dispatch action is hidden while reserve stays visible.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.netdot_activity_pending_appoint_dispatch_tv).getVisibility());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.netdot_activity_pending_appoint_reserve_tv).getVisibility());
        detail.findViewById(R.id.netdot_activity_pending_appoint_reserve_tv).performClick();
        com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ConfirmDialog warning =
                NetdotScreens.dialog(com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ConfirmDialog.class);
        TestSupport.idle();
        // While the warning dialog is open no screen has been started yet.
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());
        // Only the dialog's netdot_tv_btn_1 button goes on to the reservation screen.
        warning.findViewById(R.id.netdot_tv_btn_1).performClick();
        assertEquals(NetDotSingleReservationActivity.class.getName(), NetdotScreens.started(detail).getComponent().getClassName());
    }

    @Test
    public void pendingDispatchDetailDispatches() throws Exception {
        NetDotPendingAssignActivity detail = open(NetDotPendingDispatchFragment.class, 1, "WB8011",
                0, NetDotPendingAssignActivity.class);
        assertEquals("钱进", text(detail, R.id.netdot_activity_pending_assign_customerName_tv));
        // This screen's map is expected to centre on latitude 39.9133 for WB8011.
        mapOpensTheTrace(detail, R.id.netdot_activity_pending_assign_map, "WB8011", 39.9133);
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.netdot_activity_pending_assign_dispatch_tv).getVisibility());
        // The remark icon and the dispatch action are checked only by the class of the screen each
        // starts.
        detail.findViewById(R.id.netdot_activity_pending_assign_edit_remark_iv).performClick();
        assertEquals(NetDotEditRemarkActivity.class.getName(), NetdotScreens.started(detail).getComponent().getClassName());
        detail.findViewById(R.id.netdot_activity_pending_assign_dispatch_tv).performClick();
        assertEquals(NetDotAssignServiceActivity.class.getName(), NetdotScreens.started(detail).getComponent().getClassName());
    }

    @Test
    public void pendingAppointmentDeliverymanCallGoesToTheDeliveryLine() throws Exception {
        NetDotPendingAppointActivity detail = open(NetDotPendingApponitFragment.class, 5, "WB8001",
                0, NetDotPendingAppointActivity.class);
        // The text is read only to wait until the bill has loaded before the phone icon is tapped;
        // its value is not used.
        text(detail, R.id.netdot_activity_pending_appoint_customerName_tv);
        detail.findViewById(R.id.netdot_activity_pending_appoint_deliveryman_phone_icon).performClick();
        // Both detail screens dial the same delivery line, tel:4000000000.
        assertEquals("tel:4000000000", NetdotScreens.started(detail).getData().toString());
    }

    @Test
    public void pendingDispatchDeliverymanCallGoesToTheDeliveryLine() throws Exception {
        NetDotPendingAssignActivity detail = open(NetDotPendingDispatchFragment.class, 1, "WB8011",
                0, NetDotPendingAssignActivity.class);
        text(detail, R.id.netdot_activity_pending_assign_customerName_tv);
        // On the dispatch screen it is the deliveryman info text, not an icon, that dials.
        detail.findViewById(R.id.netdot_activity_pending_assign_deliveryman_info_tv).performClick();
        assertEquals("tel:4000000000", NetdotScreens.started(detail).getData().toString());
    }

    @Test
    public void pendingFeedbackDetailReminds() throws Exception {
        NetDotPendingFeedbackActivity detail = open(NetDotPendingFeedbackFragment.class, 3, "WB8023",
                0, NetDotPendingFeedbackActivity.class);
        assertEquals("郑爽", text(detail, R.id.netdot_activity_pending_feedback_customerName_tv));
        mapOpensTheTrace(detail, R.id.netdot_activity_pending_feedback_map, "WB8023", 39.8960);
        // Reserved already: it offers a change of the reservation and a reminder, not a reservation.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.netdot_activity_pending_feedback_reserve_tv).getVisibility());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.netdot_activity_pending_feedback_changeReserve_tv).getVisibility());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.netdot_activity_pending_feedback_remindOrder_tv).getVisibility());
        detail.findViewById(R.id.netdot_activity_pending_feedback_edit_remark_iv).performClick();
        assertEquals(NetDotEditRemarkActivity.class.getName(), NetdotScreens.started(detail).getComponent().getClassName());
        detail.findViewById(R.id.netdot_activity_pending_feedback_remindOrder_tv).performClick();
        // As with the remark, the stored record is fetched once and then polled, relying on it
        // being the live object the remind request updates.
        JSONObject bill = Backend.store().find("bills", "billNo", "WB8023");
        // One tap on remind is expected to bring the stored remindCount to 2.
        TestSupport.idleUntil(() -> bill.getIntValue("remindCount") == 2);
        assertEquals(2, bill.getIntValue("remindCount"));
    }

    @Test
    public void interceptedBillLinksToTheSearchOfItsOrder() throws Exception {
        // interceptType is written into the stored bill before the screen opens, so the detail
        // loads the bill as intercepted.
        Backend.store().find("bills", "billNo", "WB8023").put("interceptType", 1);
        NetDotPendingFeedbackActivity detail = open(NetDotPendingFeedbackFragment.class, 3, "WB8023",
                0, NetDotPendingFeedbackActivity.class);
        TextView go = detail.findViewById(R.id.netdot_tv_intercept_go);
        // The intercept link shows only after the bill has loaded, hence the wait on its
        // visibility.
        TestSupport.idleUntil(() -> go.getVisibility() == android.view.View.VISIBLE);
        go.performClick();
        assertEquals(NetDotBillSearchActivity.class.getName(), NetdotScreens.started(detail).getComponent().getClassName());
    }

    @Test
    public void completedDetailShowsTheFeedback() throws Exception {
        // A completed bill opens the general NetDotBillDetailActivity, which also shows the
        // feedback result.
        NetDotBillDetailActivity detail = open(NetDotPendingCompleteFragment.class, 1, "WB8031",
                0, NetDotBillDetailActivity.class);
        assertEquals("冯宁", text(detail, R.id.netdot_activity_bill_detail_customerName_tv));
        assertEquals("安装完成", text(detail, R.id.netdot_activity_bill_detail_feedbackResult_tv));
    }
}
