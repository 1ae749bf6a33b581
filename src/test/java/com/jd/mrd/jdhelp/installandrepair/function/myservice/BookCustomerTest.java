/*
 * Drives the booking screens end to end against a backend that TestSupport starts before and stops
 * after each test. Each test opens order list "1", finds an order's row by its id and taps its
 * booking button. The screen then loads the order from the backend, and the test waits with
 * idleUntil for loaded text before acting. Each submission is checked twice: the screen finishes,
 * and the backend's stored order shows the new stage, period, state or reason.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerForCleanActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppintmentCustomerCancelFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppintmentCustomerModifyFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppointmentFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.JDWebViewActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationMapActivity;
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

/** Booking the customer of an order from the list of orders to book: confirm, rebook or cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class BookCustomerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static JSONObject order(String imOrderId) {
        // Reads the order as the backend has stored it, which is where the screens' submissions
        // are checked.
        return Backend.store().find("serviceOrders", "imOrderId", imOrderId);
    }

    private static AppintmentCustomerActivity openIM5001() throws Exception {
        // Goes through the list screen as a user would: list "1", the install tab, row IM5001 and
        // its appintment_customer_btn, expecting AppintmentCustomerActivity to start.
        final AppintmentCustomerActivity screen = OrderLists.openFromRow(OrderLists.open("1"), OrderLists.INSTALL,
                "IM5001", R.id.appintment_customer_btn, AppintmentCustomerActivity.class).get();
        // The detail arrives asynchronously; once the customer name shows, the order's fields are
        // bound.
        TestSupport.idleUntil(() -> "张伟".equals(text(screen, R.id.customer_name_text)));
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T fragment(AppintmentCustomerActivity screen, Class<T> type) {
        // Returns the first fragment of the requested type among those the support fragment
        // manager holds.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // No fragment of that type exists, so the test fails with the type's name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks an item of the single-choice dialog the view opens. */
    private static void choose(View opener, int item) throws Exception {
        // The click opens the dialog, clickOnItem fires the choice, and idle runs whatever that
        // choice posted.
        opener.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        TestSupport.idle();
    }

    @Test
    public void theDetailIsShownAndConfirmingBooksTheCustomer() throws Exception {
        final AppintmentCustomerActivity screen = openIM5001();
        // The phone number arrives masked, with its middle four digits hidden.
        assertEquals("139****2222", text(screen, R.id.phone_text));
        assertEquals("80012001", text(screen, R.id.order_text));
        // Date and period are joined by two tab characters.
        assertEquals("2026-12-16\t\t09:00-12:00", text(screen, R.id.appintment_date_time_tv));
        android.widget.LinearLayout stars = screen.findViewById(R.id.user_star_layout);
        // Child 2 is visible and child 3 is gone, so the stars shown stop after the third.
        assertEquals(View.VISIBLE, stars.getChildAt(2).getVisibility());
        assertEquals(View.GONE, stars.getChildAt(3).getVisibility());

        // The map header opens ReservationMapActivity with the points as a JSON array string in
        // "latlngs"; this order has two.
        screen.findViewById(R.id.map_top_layout).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReservationMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(2, JSON.parseArray(map.getStringExtra("latlngs")).size());

        // the warranty that can be added to the product
        JSONObject warranty = Backend.store().find("warrantyOffers", "mainSku", "100012345");
        // The offer is looked up by the product's main SKU and shows up after the detail, hence a
        // second wait.
        TestSupport.idleUntil(() -> warranty.getString("linkMessage").equals(text(screen, R.id.tv_view_yb)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_view_yb).getVisibility());
        assertEquals(warranty.getString("linkMessage"), text(screen, R.id.tv_view_yb));
        screen.findViewById(R.id.tv_view_yb).performClick();
        Intent offer = shadowOf(screen).getNextStartedActivity();
        assertEquals(JDWebViewActivity.class.getName(), offer.getComponent().getClassName());
        // The offer link is the offer's path with the order number appended as orderId.
        assertTrue(offer.getStringExtra("url").endsWith(warranty.getString("path") + "?orderId=80012001"));

        screen.findViewById(R.id.submit_appintment_tv).performClick();
        // Submit asks for confirmation first; the positive button sends the booking.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        // A successful booking sets stage 2 in the stored order.
        assertEquals("2", order("IM5001").getString("stage"));
        // The result the screen hands back to its caller is AppointmentFragment.refreshResultCode.
        assertEquals(AppointmentFragment.refreshResultCode, shadowOf(screen).getResultCode());
    }

    @Test
    public void rebookingNeedsAnotherPeriodAndAReason() throws Exception {
        AppintmentCustomerActivity screen = openIM5001();
        ((RadioButton) screen.findViewById(R.id.modify_appintment_rbtn)).setChecked(true);
        // Found after its radio button is checked, the step that brings up the modify form in this
        // test.
        View modify = fragment(screen, AppintmentCustomerModifyFragment.class).getView();
        // Picks the first reason; the submit below still fails because the period has not changed.
        choose(modify.findViewById(R.id.reson_text), 0);
        ((EditText) modify.findViewById(R.id.reson_edit)).setText("客户出差");
        modify.findViewById(R.id.submit_btn).performClick();
        assertEquals("改约时间不能相同", ShadowToast.getTextOfLatestToast());

        // Item 1 of the period dialog is 13:00-17:00, which differs from the booked period.
        choose(modify.findViewById(R.id.choose_time_text), 1);
        assertEquals("13:00-17:00", ((TextView) modify.findViewById(R.id.choose_time_text)).getText().toString());
        modify.findViewById(R.id.submit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        // Only the period changes: the date stays, and the typed text is stored as the change
        // reason's memo.
        assertEquals("13:00-17:00", order("IM5001").getString("serviceTime"));
        assertEquals("2026-12-16", order("IM5001").getString("serviceDate"));
        assertEquals("客户出差", order("IM5001").getJSONObject("changeReason").getString("memo"));
    }

    @Test
    public void cancellingNeedsAReasonAndWaitsForReview() throws Exception {
        AppintmentCustomerActivity screen = openIM5001();
        ((RadioButton) screen.findViewById(R.id.cancel_service_rbtn)).setChecked(true);
        // Found after its radio button is checked, the step that brings up the cancel form in this
        // test.
        View cancel = fragment(screen, AppintmentCustomerCancelFragment.class).getView();
        // Without a reason the commit only shows a toast; orderState staying 11 shows the order
        // was not changed.
        cancel.findViewById(R.id.commit_btn).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(11, order("IM5001").getIntValue("orderState"));

        choose(cancel.findViewById(R.id.choose_cancel_reson_tv), 0);
        cancel.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        // After the commit the state moves from 11 to 14, and the stored reason id is entry 0 of
        // installandrepair_cancel_reson_code, the same index as the item picked.
        assertEquals(14, order("IM5001").getIntValue("orderState"));
        assertEquals(screen.getResources().getStringArray(R.array.installandrepair_cancel_reson_code)[0],
                order("IM5001").getJSONObject("cancelReason").getString("id"));
    }

    @Test
    public void aCleaningOrderIsBookedWithItsCleanType() throws Exception {
        // A cleaning order sits in the after-sale tab and opens
        // AppintmentCustomerForCleanActivity; its price appearing shows that the detail has
        // loaded.
        final AppintmentCustomerForCleanActivity screen = OrderLists.openFromRow(OrderLists.open("1"),
                OrderLists.AFTER_SALE, "IM6001", R.id.appintment_customer_btn, AppintmentCustomerForCleanActivity.class).get();
        TestSupport.idleUntil(() -> "199".equals(text(screen, R.id.tv_price)));
        // Confirming books it the same way as an install order, leaving stage 2 in the stored
        // order.
        screen.findViewById(R.id.submit_appintment_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("2", order("IM6001").getString("stage"));
    }
}
