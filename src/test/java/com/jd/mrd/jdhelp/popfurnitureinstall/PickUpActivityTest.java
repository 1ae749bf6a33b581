/*
 * Drives PickUpActivity with a list reply fed straight into its success callback, without waiting
 * on the network. The reply holds one group, O100, with bill B1 (no exception) and bill B2
 * (exception "1"), both checked. One test checks that batch pick-up refuses a checked exception
 * order. The other checks that the exception report receives the checked bill numbers.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopfurnitureInstallBaseActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.activity.PickUpActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodListBusiness;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodOrder;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodsOrdersVo;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Picking up goods: exception orders block a batch, the exception report gets the checked bills. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class PickUpActivityTest {

    private PickUpActivity screen;
    /**
     * Each order built by order() is kept here, so tests can change its check mark after the reply
     * has been handed to the screen.
     */
    private final List<PickGoodOrder> orders = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Points the gateway at a freshly started local backend before the activity is built, so
        // any request the screen makes during setup goes there.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        screen = Robolectric.buildActivity(PickUpActivity.class).setup().get();
        PickGoodsOrdersVo group = new PickGoodsOrdersVo();
        group.setOrderId("O100");
        List<PickGoodOrder> children = new ArrayList<>();
        children.add(order("B1", null));
        children.add(order("B2", "1"));
        group.setPuckGoodsOrders(children);
        List<PickGoodsOrdersVo> groups = new ArrayList<>();
        groups.add(group);
        PickGoodListBusiness reply = new PickGoodListBusiness();
        reply.setResult(groups);
        // Handing the reply to onSuccessCallBack with the list request's tag fills the screen as a
        // loaded list would.
        screen.onSuccessCallBack(reply, "getPuckGoodsList");
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    private PickGoodOrder order(String billNo, String exception) {
        PickGoodOrder order = new PickGoodOrder();
        order.setBillNo(billNo);
        order.setIsException(exception);
        // Every order starts checked; tests uncheck the ones they need.
        order.setCheck(true);
        orders.add(order);
        return order;
    }

    @Test
    public void aCheckedExceptionOrderBlocksTheBatchPickUp() {
        screen.findViewById(R.id.batch_pick_up_layout).performClick();
        // B2 carries an exception flag, so the batch click only shows this toast and starts no
        // activity.
        assertEquals("服务单号：B2为异常单，不能进行提货操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theExceptionReportGetsTheCheckedBillsJoined() {
        // With B1 unchecked only B2 is sent; once both are checked the bills are joined with a
        // comma in list order, which gives "B1,B2".
        orders.get(0).setCheck(false);
        screen.findViewById(R.id.tv_bar_titel_right).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(PopfurnitureInstallBaseActivity.ABNORMAL_ACTIVITY, report.getComponent().getClassName());
        assertEquals("B2", report.getStringExtra("billNo"));
        orders.get(0).setCheck(true);
        screen.findViewById(R.id.tv_bar_titel_right).performClick();
        assertEquals("B1,B2", shadowOf(screen).getNextStartedActivity().getStringExtra("billNo"));
    }
}
