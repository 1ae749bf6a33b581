/*
 * Sends requests through BaseManagment.perHttpRequest, so the network layer itself chooses the
 * logistics-gateway interceptor from the request URL. setUp must start the Backend first, because
 * the BaseManagment gateway property it sets is then copied into the ".0" logistics-gateway
 * property. That way both the LOP route and the mobile-gateway route reach the same server. A
 * String response type leaves the raw reply JSON in the Recorder's outcome, so each envelope's
 * code can be read. Without a LOP DN, the same request stays on the mobile gateway and comes back
 * in that gateway's envelope.
 */
package com.jd.mrd.network_common.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The network layer hands a request to the logistics-gateway interceptors registered for the
 * environments; the one of the request's gateway address sends it to the LOP gateway, whose path
 * the backend stand-in answers in that gateway's envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticsGatewayNetworkTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // the test environment's LOP gateway (network type 0) is the stand-in
        System.setProperty(LogisticsGatewayBuilder.GATEWAY_PROPERTY + ".0", System.getProperty(BaseManagment.GATEWAY_PROPERTY));
    }

    @After
    public void tearDown() {
        // Cleared before the Backend stops, in the reverse order of setUp.
        System.clearProperty(LogisticsGatewayBuilder.GATEWAY_PROPERTY + ".0");
        TestSupport.stopBackend();
    }

    /**
     * Builds a roles request to the test gateway URL. String.class keeps the reply unparsed, so
     * the outcome is "success roles " followed by the raw JSON.
     */
    private static HttpRequestBean roles(String pin, LogisticsGatewayInterceptTest.Recorder recorder) {
        HttpRequestBean bean = new HttpRequestBean(String.class);
        bean.setUrl("http://" + NetworkConstant.TEST_WG_URL);
        Map<String, Object> body = new HashMap<>();
        body.put("service", "com.jd.las.wang.client.jsf.login.LoginJsfService");
        body.put("method", "init");
        body.put("param", "[]");
        bean.setBodyMap(body);
        Map<String, String> headers = new HashMap<>();
        headers.put("wsKey", "k1");
        headers.put("pin", pin);
        bean.setHeaderMap(headers);
        bean.setLopDn("wangmaster.lop");
        bean.setShowDialog(false);
        bean.setTag("roles");
        bean.setCallBack(recorder);
        return bean;
    }

    @Test
    public void testEnvironmentRequestGoesThroughTheLopGatewayAndIsAnswered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogisticsGatewayInterceptTest.Recorder recorder = new LogisticsGatewayInterceptTest.Recorder();
        BaseManagment.perHttpRequest(roles("wang_both", recorder), activity);
        recorder.await();
        // Passes the outcome as the message, so a failure shows what arrived instead.
        assertTrue(recorder.outcome, recorder.outcome.startsWith("success roles "));
        JSONObject reply = JSON.parseObject(recorder.outcome.substring("success roles ".length()));
        // The LOP envelope reports success as code 1, while the mobile envelope below uses 200.
        assertEquals(Integer.valueOf(1), reply.getInteger("code"));
        // wang_both has two roles in either envelope.
        assertEquals(2, reply.getJSONObject("result").getJSONArray("roleList").size());

        LogisticsGatewayInterceptTest.Recorder refused = new LogisticsGatewayInterceptTest.Recorder();
        BaseManagment.perHttpRequest(roles("nobody", refused), activity);
        refused.await();
        // An unknown pin gets the server's message on the failure path, with the request's tag.
        assertEquals("failure roles 该账号未开通工程师或网点服务", refused.outcome);

        // without a LOP-DN the request stays on the mobile gateway, in its own envelope
        LogisticsGatewayInterceptTest.Recorder plain = new LogisticsGatewayInterceptTest.Recorder();
        HttpRequestBean mobile = roles("wang_both", plain);
        // With a null LOP DN the request takes the mobile-gateway route.
        mobile.setLopDn(null);
        BaseManagment.perHttpRequest(mobile, activity);
        plain.await();
        assertEquals(Integer.valueOf(200), JSON.parseObject(plain.outcome.substring("success roles ".length())).getInteger("code"));
    }
}
