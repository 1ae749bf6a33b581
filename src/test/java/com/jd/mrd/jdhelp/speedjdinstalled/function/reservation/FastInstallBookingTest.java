/*
 * Checks booking the customer of express order IM5002, which is opened from the book button on its
 * row in the orders to book. Each test reads the backend record through order() after the screen
 * finishes. Confirming moves the order to stage "2" and returns RESULT_REFRESH. The rebook and
 * cancel panels are fragments shown when their radio button is checked, and each refuses to
 * submit, with a toast, until a reason is chosen. Rebooking stores the chosen period as
 * serviceTime, and cancelling sets orderState 14.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.OrderLists;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationCustomerActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Booking the customer of an express-install order: confirm, or the rebook and cancel panels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class FastInstallBookingTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * Fetched again on every call, so assertions see what the backend stored after the screen's
     * requests.
     */
    private static JSONObject order() {
        return Backend.store().find("serviceOrders", "imOrderId", "IM5002");
    }

    /**
     * Clicks the row's book button in the order list and builds the activity that click started.
     * get() returns it already set up.
     */
    private static ReservationCustomerActivity open() throws Exception {
        return OrderLists.openFromRow(OrderLists.open("1"), OrderLists.INSTALL, "IM5002",
                R.id.appintment_customer_btn, ReservationCustomerActivity.class).get();
    }

    /**
     * Returns the view of the panel fragment with the given tag. The fragment exists only after
     * its radio button was checked.
     */
    private static View panel(ReservationCustomerActivity screen, String tag) {
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Clicking the opener shows a list dialog, and the item is clicked on the most recent dialog,
     * so this must run right after the click.
     */
    private static void choose(View opener, int item) {
        opener.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void confirmingTheTimeMovesTheOrderToFeedback() throws Exception {
        ReservationCustomerActivity screen = open();
        screen.findViewById(R.id.submit_appintment_tv).performClick();
        // The positive button accepts the confirmation dialog that the submit click opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the backend answered, so the stage is read after that.
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("2", order().getString("stage"));
        assertEquals(ReservationCustomerActivity.RESULT_REFRESH, shadowOf(screen).getResultCode());
    }

    @Test
    public void rebookingTakesAPeriodAndAReasonAndCancellingAReason() throws Exception {
        ReservationCustomerActivity screen = open();
        ((RadioButton) screen.findViewById(R.id.modify_appintment_rbtn)).setChecked(true);
        final View modify = panel(screen, "modify");
        // The periods come from the backend and may not be loaded on the first click. Each probe
        // opens the dialog, dismisses it and checks for three entries, repeating until they are
        // there.
        TestSupport.idleUntil(() -> {
            modify.findViewById(R.id.choose_time_text).performClick();
            AlertDialog periods = ShadowAlertDialog.getLatestAlertDialog();
            periods.dismiss();
            return periods.getListView().getAdapter().getCount() == 3;
        });
        // Index 2 is the third period, which the assertion below expects back as 19:00-21:00.
        choose(modify.findViewById(R.id.choose_time_text), 2);
        modify.findViewById(R.id.submit_btn).performClick();
        // A period alone is not enough. Submitting without a reason only shows this toast and
        // leaves the screen open.
        assertEquals("请选择另约原因", ShadowToast.getTextOfLatestToast());
        choose(modify.findViewById(R.id.reson_text), 1);
        ((EditText) modify.findViewById(R.id.reson_edit)).setText("客户白天不在家");
        modify.findViewById(R.id.submit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("19:00-21:00", order().getString("serviceTime"));

        // Reopened so the cancel panel works on the order as stored after the rebooking.
        ReservationCustomerActivity again = open();
        ((RadioButton) again.findViewById(R.id.cancel_service_rbtn)).setChecked(true);
        View cancel = panel(again, "cancel");
        cancel.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        // Index 0 picks the first cancel reason. Unlike rebooking, no free text is filled in
        // before submitting.
        choose(cancel.findViewById(R.id.choose_cancel_reson_tv), 0);
        cancel.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(again::isFinishing);
        // Cancelling shows in the order record as orderState 14.
        assertEquals(14, order().getIntValue("orderState"));
    }
}
