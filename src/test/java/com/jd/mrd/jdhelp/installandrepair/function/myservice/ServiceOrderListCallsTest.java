/*
 * Calls RepairRequests' two list queries directly, with no screen involved. setUp starts Backend
 * on a free port, points the gateway system property at it and sets the signer's pin. Answer
 * collects the callbacks of one call. Its await method idles the main looper until a success or
 * failure arrives or ten seconds pass, then unwraps the service orders from the
 * BusinessInstallAndAppintmentListBean.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessInstallAndAppintmentListBean;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import backend.Backend;

/**
 * The two calls behind the engineer's order lists (install orders, after-sale orders), against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class ServiceOrderListCallsTest {

    @Before
    public void setUp() throws Exception {
        // Port 0 lets Backend choose a free port, and the port it returns builds the gateway URL.
        int port = Backend.start(0);
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + port);
        // The signer's params carry the pin that the requests are signed with.
        RequestParamSigner.setParams(Collections.singletonMap("pin", "wang_engineer"));
    }

    @After
    public void tearDown() {
        // All three settings are undone, so later tests see no gateway override and no signer
        // params.
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
        RequestParamSigner.setParams(null);
    }

    /** Collects the answer of one call. */
    private static class Answer implements IHttpCallBack {
        final List<Object> results = new ArrayList<Object>();
        final List<String> tags = new ArrayList<String>();
        /**
         * Holds the message from either failure path; it stays null while no failure has come.
         */
        String failure;

        @Override
        public void onStartCallBack(String tag) {
        }

        @Override
        public <T> void onSuccessCallBack(T result, String tag) {
            results.add(result);
            tags.add(tag);
        }

        @Override
        public void onFailureCallBack(String msg, String tag) {
            failure = msg;
        }

        @Override
        public void onCancelCallBack(String tag) {
        }

        @Override
        public void onError(com.jd.mrd.network_common.error.NetworkError error, String msg, String tag) {
            failure = msg;
        }

        ArrayList<OrderInfo> await() throws Exception {
            // The ten-second deadline bounds the wait; each round sleeps 10 ms and idles the main
            // looper so callbacks posted there run.
            long end = System.currentTimeMillis() + 10000;
            while (results.isEmpty() && failure == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            // A timeout shows up here as zero results, while a reported failure fails on the
            // message.
            assertEquals(null, failure);
            assertEquals(1, results.size());
            return ((BusinessInstallAndAppintmentListBean) results.get(0)).getServiceOrders();
        }
    }

    @Test
    public void installOrdersToAppointAreTheEngineersOwnAtThatStage() throws Exception {
        Answer answer = new Answer();
        // Arguments "1" and "1" return three orders: IM5001 first, and second an order with state
        // 11 and isFast 1; the tag names the getOrders call.
        RepairRequests.queryAppointmentAndFeedbackList("1", "1", RuntimeEnvironment.getApplication(), answer);
        ArrayList<OrderInfo> orders = answer.await();
        assertTrue(answer.tags.get(0).contains("getOrders"));
        assertEquals(3, orders.size());
        assertEquals("IM5001", orders.get(0).getImOrderId());
        assertEquals("张伟", orders.get(0).getCustomerName());
        assertEquals(11, orders.get(1).getOrderState());
        assertEquals(1, orders.get(1).getIsFast());
    }

    @Test
    public void repairOrdersToFeedBackAndReloadedOrdersMatchTheSeenOnes() throws Exception {
        Answer toAppoint = new Answer();
        // Stage "1" of the repair query returns a single order of type "22", and the same query is
        // then repeated for comparison.
        RepairRequests.queryRepairOrders("1", RuntimeEnvironment.getApplication(), toAppoint);
        ArrayList<OrderInfo> first = toAppoint.await();
        assertEquals(1, first.size());
        assertEquals("22", first.get(0).getOrderType());

        Answer again = new Answer();
        RepairRequests.queryRepairOrders("1", RuntimeEnvironment.getApplication(), again);
        // the lists flag as new only orders not shown before: a reloaded order equals the old one
        assertTrue(new HashSet<OrderInfo>(first).contains(again.await().get(0)));

        // Stage "2" returns the two orders to report.
        Answer toFeedBack = new Answer();
        RepairRequests.queryRepairOrders("2", RuntimeEnvironment.getApplication(), toFeedBack);
        assertEquals(2, toFeedBack.await().size());
    }
}
