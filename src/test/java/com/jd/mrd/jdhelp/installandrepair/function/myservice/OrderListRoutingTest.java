/*
 * Checks which screen a row of OrderListAdapter opens. Each check builds an adapter holding one
 * order over a bare BaseActivity. It clicks either the appointment button or the feedback button,
 * chosen by page type. It then reads the intent the host started for result, and target reduces
 * that intent to its class name. The four tests run through combinations of isFast, opType,
 * orderType and page type.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerForCleanActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.FeedBackActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackforCleanActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.OrderListAdapter;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.OrderInfoActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.FeedbackNewActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationCustomerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The service order list: each row's button opens the screen for the order's kind and page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class OrderListRoutingTest {

    private BaseActivity host;

    @Before
    public void setUp() {
        // The host is the adapter's context and its fourth argument, and its shadow records the
        // starts that open reads back.
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Every order shares imOrderId IM5001, so the appointment test can check that the extra
     * carries it.
     */
    private static OrderInfo order(int isFast, String opType, String orderType) {
        OrderInfo order = new OrderInfo();
        order.setImOrderId("IM5001");
        order.setIsFast(isFast);
        order.setOpType(opType);
        order.setOrderType(orderType);
        return order;
    }

    /** Clicks the row's action button and returns the intent it started. */
    private Intent open(int pageType, OrderInfo order) {
        ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
        orders.add(order);
        OrderListAdapter adapter = new OrderListAdapter(host, orders, pageType, host);
        // A null convertView makes the adapter inflate a fresh row; the FrameLayout serves only as
        // the parent for inflation.
        View row = adapter.getView(0, null, new FrameLayout(host));
        // Pages 101 and 103 use the appointment button and every other page uses the feedback
        // button, so the id clicked follows the page type.
        boolean appointment = pageType == 101 || pageType == 103;
        row.findViewById(appointment ? R.id.appintment_customer_btn : R.id.feedback_btn).performClick();
        // The recorded start is consumed here, so each call to open sees only the start from its
        // own click.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    private String target(int pageType, OrderInfo order) {
        return open(pageType, order).getComponent().getClassName();
    }

    @Test
    public void appointmentRowsOpenTheReservationScreenOfTheirKind() {
        // For example, page 101 with isFast 1 leads to ReservationCustomerActivity, while isFast 0
        // with opType "0" leads to OrderInfoActivity; on page 103, orderType "21" picks the
        // cleaning screen and "3" the general one.
        assertEquals(ReservationCustomerActivity.class.getName(), target(101, order(1, "1", "1")));
        assertEquals(OrderInfoActivity.class.getName(), target(101, order(0, "0", "1")));
        assertEquals(AppintmentCustomerForCleanActivity.class.getName(), target(103, order(0, "1", "21")));
        assertEquals(AppintmentCustomerActivity.class.getName(), target(103, order(0, "1", "3")));

        // target discards the intent, so the row is opened again to check that the page type
        // travels as the intent's type "101" and the order id as the imOrderId extra.
        Intent intent = open(101, order(1, "1", "1"));
        assertEquals("101", intent.getType());
        assertEquals("IM5001", intent.getStringExtra("imOrderId"));
    }

    @Test
    public void feedbackRowsOpenTheFeedbackScreenOfTheirKind() {
        // Page 104 with orderType "22" gives the cleaning result screen and with "3" the general
        // one; on page 102, isFast 1 gives FeedbackNewActivity and isFast 0 gives
        // FeedBackActivity.
        assertEquals(ResultFeedBackforCleanActivity.class.getName(), target(104, order(1, "1", "22")));
        assertEquals(FeedbackNewActivity.class.getName(), target(102, order(1, "1", "1")));
        assertEquals(FeedBackActivity.class.getName(), target(102, order(0, "1", "1")));
        assertEquals(ResultFeedBackActivity.class.getName(), target(104, order(0, "1", "3")));
    }
}
