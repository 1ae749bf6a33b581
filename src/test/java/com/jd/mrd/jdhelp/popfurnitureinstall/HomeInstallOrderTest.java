/*
 * Drives the big-item home-service flow under Robolectric against a backend that setUp starts and
 * tearDown stops. The appointment and the result feedback are reached from rows of the engineer's
 * order lists through OrderLists.openFromRow, and goods are picked up at the depot, with an
 * exception report carrying an uploaded photo. Screens are driven by clicks and dialog picks, and
 * TestSupport.idleUntil waits on the asynchronous outcome: a toast, a label, the activity
 * finishing or a stored field. The order and goods helpers read stored records, so assertions
 * check what the server kept. takePhoto and pick script the camera and the drop-down popups that
 * the exception screen uses.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.OrderLists;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopfurnitureInstallBaseActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.activity.AbnormalActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.OrderInfoActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.DeliveryServiceFeedBackActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.GoHomeInstallFeedBackActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.CancelAndNotSignFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.CompleteAndSignFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.activity.PickUpActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.activity.PickUpInfoActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.BitmapLoader;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Big-item home-service orders: the appointment and the result feedback opened from the order
 * lists, and picking the goods up at the depot with its exception report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class HomeInstallOrderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * Looks up a service order in the backend store by imOrderId.
     */
    private static JSONObject order(String imOrderId) {
        return Backend.store().find("serviceOrders", "imOrderId", imOrderId);
    }

    /**
     * Looks up a depot pickup record in the backend store by billNo.
     */
    private static JSONObject goods(String billNo) {
        return Backend.store().find("pickupOrders", "billNo", billNo);
    }

    /**
     * Casts the view to TextView and returns its text as a plain string.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static OrderInfoActivity openAppointment() throws Exception {
        // Opens list "1" and taps the appointment button on the IM5005 row.
        final OrderInfoActivity screen = OrderLists.openFromRow(OrderLists.open("1"), OrderLists.INSTALL, "IM5005",
                R.id.appintment_customer_btn, OrderInfoActivity.class).get();
        // The period label reads 13:00-17:00 once the order's current booking has loaded, so
        // waiting for it means the screen is ready.
        TestSupport.idleUntil(() -> "13:00-17:00".equals(text(screen.findViewById(R.id.choose_time_tv))));
        return screen;
    }

    @Test
    public void theAppointmentIsConfirmedOrMovedToAnotherPeriod() throws Exception {
        OrderInfoActivity screen = openAppointment();
        assertEquals("2026-12-19", text(screen.findViewById(R.id.choose_data_tv)));
        screen.findViewById(R.id.confirm_appointment_tv).performClick();
        // Confirming the appointment asks for confirmation; the positive button sends it, and the
        // stored stage becomes "2".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("2", order("IM5005").getString("stage"));

        // Stage is put back to "1" in the store so the reopened screen loads the order as it was
        // before the confirmation.
        order("IM5005").put("stage", "1");
        OrderInfoActivity again = openAppointment();
        ((RadioButton) again.findViewById(R.id.modify_appointment_rbtn)).setChecked(true);
        // Choosing to move the appointment without changing the period is refused with the
        // same-time toast before any request is made.
        again.findViewById(R.id.commit_btn).performClick();
        assertEquals("改约时间不能相同", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.choose_time_tv).performClick();
        // Item 0 of the period dialog is the period later stored as 09:00-12:00.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        again.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(again::isFinishing);
        assertEquals("09:00-12:00", order("IM5005").getString("serviceTime"));
    }

    @Test
    public void thePeriodPickedStaysWhenAnotherDayIsPicked() throws Exception {
        final OrderInfoActivity screen = openAppointment();
        ((RadioButton) screen.findViewById(R.id.modify_appointment_rbtn)).setChecked(true);
        screen.findViewById(R.id.choose_time_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        screen.findViewById(R.id.choose_data_tv).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2026, 11, 20) is 20 December, which is stored as
        // "2026-12-20".
        picker.getDatePicker().updateDate(2026, 11, 20);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // the periods of the new day come back and the header shows the period picked
        TestSupport.idleUntil(() -> text(screen.findViewById(R.id.appointment_time_tv)).endsWith("09:00-12:00"));
        // The period picked before the day change is kept instead of being reset by the new day's
        // periods.
        assertEquals("09:00-12:00", text(screen.findViewById(R.id.choose_time_tv)));
        screen.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("2026-12-20", order("IM5005").getString("serviceDate"));
        assertEquals("09:00-12:00", order("IM5005").getString("serviceTime"));
    }

    @Test
    public void theResultNeedsTheCustomersVerificationCode() throws Exception {
        final GoHomeInstallFeedBackActivity screen = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.INSTALL,
                "IM5006", R.id.feedback_btn, GoHomeInstallFeedBackActivity.class).get();
        // A one-element array carries the fragment out of the lambda, because a lambda may only
        // capture effectively final locals.
        final Fragment[] complete = new Fragment[1];
        // Polls the attached fragments until a CompleteAndSignFragment appears; if there are
        // several, the last one found wins.
        TestSupport.idleUntil(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CompleteAndSignFragment) {
                    complete[0] = fragment;
                }
            }
            return complete[0] != null;
        });
        View form = complete[0].getView();
        // Committing with an empty code is refused on the device with a toast.
        form.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入客户验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.verification_code_edit)).setText("1111");
        form.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(() -> "客户验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", order("IM5006").getString("stage"));

        ((EditText) form.findViewById(R.id.verification_code_edit)).setText("5930");
        form.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("done", order("IM5006").getString("stage"));
    }

    @Test
    public void aDeliveryTheCustomerRefusesNeedsAReasonAndGoesToReview() throws Exception {
        final DeliveryServiceFeedBackActivity screen = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.INSTALL,
                "IM5007", R.id.feedback_btn, DeliveryServiceFeedBackActivity.class).get();
        // Waits until at least four fragments are attached, so that checking the reject option has
        // a fragment to show.
        TestSupport.idleUntil(() -> screen.getSupportFragmentManager().getFragments().size() >= 4);
        ((RadioButton) screen.findViewById(R.id.delivery_reject_rb)).setChecked(true);
        View reject = null;
        // Only the visible CancelAndNotSignFragment is taken, since its view is the one the
        // rejection form lives in.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CancelAndNotSignFragment && fragment.isVisible()) {
                reject = fragment.getView();
            }
        }
        reject.findViewById(R.id.commit_btn).performClick();
        // Without a reason the commit is refused with a toast; item 0 of the reason dialog is then
        // picked.
        assertEquals("请选择拒收原因", ShadowToast.getTextOfLatestToast());
        reject.findViewById(R.id.choose_reason_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        reject.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        // A refused delivery leaves the stored order at state 24, with cancelReason.feedbackType
        // set to "reject".
        assertEquals(24, order("IM5007").getIntValue("orderState"));
        assertEquals("reject", order("IM5007").getJSONObject("cancelReason").getString("feedbackType"));
    }

    @Test
    public void goodsAreFoundPickedUpAndReportedAsExceptions() throws Exception {
        // The pickup screen is built directly rather than from a list, so the engineer is signed
        // in first.
        TestSupport.signIn("wang_engineer", "Wang@1001");
        final PickUpActivity screen = Robolectric.buildActivity(PickUpActivity.class).setup().get();
        final ExpandableListView list = screen.findViewById(R.id.pick_up_listview);
        // Before searching, the depot list holds two carrier groups.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        ((EditText) screen.findViewById(R.id.search_edit)).setText("德邦");
        screen.findViewById(R.id.search_layout).performClick();
        // The search narrows the list to a single group; the batch pick-up then marks B7003 picked
        // and leaves B7001 untouched.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        screen.findViewById(R.id.check_hint_tv).performClick();
        screen.findViewById(R.id.batch_pick_up_layout).performClick();
        TestSupport.idleUntil(() -> goods("B7003").getBooleanValue("picked"));
        assertTrue(goods("B7003").getBooleanValue("picked"));
        assertFalse(goods("B7001").getBooleanValue("picked"));
        // Afterwards one group remains, with two bills still to pick up.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 2);

        // one bill picked up from its detail
        View firstBill = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // In an ExpandableListView flat position 0 is the group header, so position 1 is the first
        // bill under it.
        list.performItemClick(firstBill, 1, 0);
        // The detail is started for a result; its intent is reused to build the detail screen.
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        final PickUpInfoActivity info = Robolectric.buildActivity(PickUpInfoActivity.class, detail).setup().get();
        TestSupport.idleUntil(() -> "B7001".equals(text(info.findViewById(R.id.service_order_no_tv))));
        assertEquals("安能物流", text(info.findViewById(R.id.pick_up_carrier_tv)));
        info.findViewById(R.id.pick_up_btn).performClick();
        TestSupport.idleUntil(info::isFinishing);
        assertTrue(goods("B7001").getBooleanValue("picked"));
        // Handing result code 100 back to the list makes it reload, after which one bill is left
        // in the group.
        shadowOf(screen).receiveResult(detail, 100, null);
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);

        // the rest reported as an exception
        screen.findViewById(R.id.check_hint_tv).performClick();
        screen.findViewById(R.id.tv_bar_titel_right).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        // The report screen is identified by the ABNORMAL_ACTIVITY class-name constant rather than
        // a class literal.
        assertEquals(PopfurnitureInstallBaseActivity.ABNORMAL_ACTIVITY, report.getComponent().getClassName());
        // Built from the same intent, so it gets the billNo extra, which is B7002, the bill left
        // over.
        AbnormalActivity abnormal = Robolectric.buildActivity(AbnormalActivity.class, report).setup().get();
        // a photo of the damage, uploaded as soon as it is taken
        takePhoto(abnormal);
        // Reads the private workOrderFiles list by reflection and waits until the photo's upload
        // has added an entry to it.
        TestSupport.idleUntil(() -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers
                .getField(abnormal, "workOrderFiles")).isEmpty());
        abnormal.findViewById(R.id.commit_btn).performClick();
        // Committing with no exception type picked is refused with a toast.
        assertEquals("请选择异常原因名称", ShadowToast.getTextOfLatestToast());
        // Item 0 is picked from the type drop-down and item 1 from the reason drop-down.
        pick(abnormal, R.id.type_cbox, 0);
        pick(abnormal, R.id.reason_cbox, 1);
        ((EditText) abnormal.findViewById(R.id.remart_et)).setText("外包装破损");
        abnormal.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(abnormal::isFinishing);
        assertEquals("B7002", report.getStringExtra("billNo"));
        // The stored goods record is flagged as an exception with isException "1".
        assertEquals("1", goods("B7002").getString("isException"));
        assertEquals("外包装破损", Backend.store().list("exceptionReports").getJSONObject(0).getString("comment"));
        String photoUrl = Backend.store().list("exceptionReports").getJSONObject(0).getJSONObject("pics").getString("pic1");
        // The stored photo URL must start with the current gateway property followed by "/files/",
        // meaning it was uploaded to the backend the test runs.
        assertTrue(photoUrl, photoUrl.startsWith(System.getProperty(com.jd.mrd.network_common.Management.BaseManagment.GATEWAY_PROPERTY) + "/files/"));
    }

    @Test
    public void tappingPickUpWithoutTheDetailDoesNothing() throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        // B7999 is not in the store, so the detail shows a not-found toast.
        Intent detail = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PickUpInfoActivity.class)
                .putExtra("serviceOrderNo", "B7999");
        PickUpInfoActivity info = Robolectric.buildActivity(PickUpInfoActivity.class, detail).setup().get();
        TestSupport.idleUntil(() -> "服务单不存在".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.pick_up_btn).performClick();
        TestSupport.idle();
        // Tapping pick-up with no loaded detail sends nothing, and the screen stays open.
        assertFalse(info.isFinishing());
    }

    @Test
    public void aFailedUploadTakesItsOwnPhotoOffTheGrid() throws Exception {
        // imageItems is static and persists between tests, so it is cleared here so that the grid
        // starts with zero photos.
        BitmapLoader.imageItems.clear();
        AbnormalActivity abnormal = Robolectric.buildActivity(AbnormalActivity.class,
                new Intent().putExtra("billNo", "B7002")).setup().get();
        // A bound ServerSocket on a free port that never accepts leaves the first upload waiting
        // without an answer.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            // the first photo's upload waits on a gateway that has not answered yet
            System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            String first = takePhoto(abnormal);
            // Idling for a second lets the first upload start against the silent gateway before
            // the property is changed.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // the second one's fails at once, on a gateway that is gone
            int gone;
            // The port is taken and released at once, so a connection to it is refused and the
            // second upload fails straight away.
            try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
                gone = closed.getLocalPort();
            }
            System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + gone);
            takePhoto(abnormal);
            // Only the failed photo is removed; the grid keeps one item, and its path is the first
            // photo's.
            TestSupport.idleUntil(() -> BitmapLoader.imageItems.size() == 1);
            assertEquals(first, BitmapLoader.imageItems.get(0).getImagePath());
        }
    }

    /** Takes a photo through the grid's camera cell, as the camera answers; returns its path. */
    private static String takePhoto(AbnormalActivity screen) throws Exception {
        // the camera was allowed at the start
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ((android.widget.GridView) screen.findViewById(R.id.feedback_gv)).performItemClick(null, BitmapLoader.imageItems.size(), 0);
        // The cell clicked sits at index imageItems.size(), just past the photos already in the
        // grid, and opens a popup whose camera button is pressed here.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tc_feedback_btn_popup_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The camera intent names its output file through MediaStore.EXTRA_OUTPUT; the image is
        // written there through the content resolver.
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // the camera writes through the content address that it was given
        try (java.io.OutputStream out = screen.getContentResolver().openOutputStream(photo)) {
            // A 40 by 30 bitmap compressed as JPEG at quality 90 is enough to give the screen a
            // real image file.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK is returned with null data, so the screen must find the photo at the output
        // address it handed out.
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // The returned path is the external-storage JDAdvise folder plus the URI's last segment,
        // which is the path later compared with getImagePath.
        return new java.io.File(android.os.Environment.getExternalStorageDirectory(), "JDAdvise/" + photo.getLastPathSegment()).getPath();
    }

    /** Opens the drop-down of the check box and picks an item of it. */
    private static void pick(AbnormalActivity screen, int box, int item) throws Exception {
        ((CheckBox) screen.findViewById(box)).setChecked(true);
        // Checking the box opens a popup; its list is taken from the latest popup window.
        ListView items = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tc_feedback_pop_lv);
        // The item's index is passed as both the position and the row id.
        items.performItemClick(null, item, item);
        TestSupport.idle();
    }
}
