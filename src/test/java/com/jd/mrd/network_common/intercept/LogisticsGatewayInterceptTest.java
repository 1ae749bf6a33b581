/*
 * Starts a loopback HTTP server that records each request's method, path, AppId, Cookie and LOP-DN
 * headers and body, and answers with replyBody; the gateway system property points at it for each
 * test and is cleared afterwards. Each test builds a request bean, checks which interceptor claims
 * it, and sends it. It then polls a Recorder callback while idling the Robolectric main looper
 * until an outcome arrives. Comparing the callback outcome with the recorded request line shows
 * how the interceptor rewrote the path, the headers and the body.
 */
package com.jd.mrd.network_common.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.mrd.network_common.intercept.Logisticsgateway.LogisticsGatewayBaseIntercept;
import com.jd.mrd.network_common.intercept.Logisticsgateway.erp.LogisticsGatewayErpTestIntercept;
import com.jd.mrd.network_common.intercept.Logisticsgateway.passprot.LogisticsGatewayPassportTestIntercept;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A mobile-gateway request rewritten by the logistics gateway interceptors and sent there. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsGatewayInterceptTest {

    private HttpServer server;
    /**
     * The handler runs on the server's threads while the test thread reads, hence the
     * copy-on-write list; entries keep arrival order, so index 0 is the test's first request.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test swaps the reply partway through and the handler thread must see
     * the new body on the next request.
     */
    private volatile String replyBody = "{\"code\":1,\"result\":\"ok\"}";

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // A missing header concatenates as the text null, which the assertions rely on
            // (Cookie=null, LOP-DN=null).
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " AppId=" + exchange.getRequestHeaders().getFirst("AppId")
                    + " Cookie=" + exchange.getRequestHeaders().getFirst("Cookie")
                    + " LOP-DN=" + exchange.getRequestHeaders().getFirst("LOP-DN")
                    + " " + new String(body, StandardCharsets.UTF_8));
            byte[] out = replyBody.getBytes(StandardCharsets.UTF_8);
            // The length is the exact byte count, so the response is sent with a fixed
            // Content-Length rather than chunked.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The port is only known after the server is bound, so the gateway property can be set
        // only at this point.
        System.setProperty(LogisticsGatewayBuilder.GATEWAY_PROPERTY + ".0", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        // Both properties are cleared, including the one only the second test sets, so neither
        // leaks into a later test.
        System.clearProperty(LogisticsGatewayBuilder.GATEWAY_PROPERTY + ".0");
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    /**
     * Keeps only the latest outcome as one string; start and cancel leave it null, and onError
     * records the error alone, without message or tag.
     */
    static class Recorder implements IHttpCallBack {
        /**
         * Written by a callback and polled by await; volatile makes a write from any thread
         * visible to the polling loop.
         */
        volatile String outcome;

        @Override public void onStartCallBack(String tag) { }
        @Override public void onCancelCallBack(String tag) { }
        @Override public <T> void onSuccessCallBack(T t, String tag) { outcome = "success " + tag + " " + t; }
        @Override public void onFailureCallBack(String message, String tag) { outcome = "failure " + tag + " " + message; }
        @Override public void onError(NetworkError error, String message, String tag) { outcome = "error " + error; }

        /**
         * Polls every 10 ms for up to ten seconds, idling the main looper each round so answers
         * posted there are delivered, and fails if nothing arrived.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (outcome == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull("no answer reached the callback", outcome);
        }
    }

    /**
     * Each bean carries the same service, method and param body, the wsKey and pin headers, LOP-DN
     * lop.test and tag t; the interceptors turn these into the path, cookie and body seen by the
     * server.
     */
    private static HttpRequestBean request(String url, Recorder recorder) {
        HttpRequestBean bean = new HttpRequestBean();
        bean.setUrl(url);
        Map<String, Object> body = new HashMap<>();
        body.put("service", "com.jd.las.wang.client.jsf.login.LoginJsfService");
        body.put("method", "init");
        body.put("param", "[\"wang_both\"]");
        bean.setBodyMap(body);
        Map<String, String> headers = new HashMap<>();
        headers.put("wsKey", "k1");
        headers.put("pin", "p1");
        bean.setHeaderMap(headers);
        bean.setLopDn("lop.test");
        bean.setShowDialog(false);
        bean.setTag("t");
        bean.setCallBack(recorder);
        return bean;
    }

    @Test
    public void passportRequestIsRewrittenToTheServicePathAndAnswered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        HttpRequestBean bean = request("http://" + NetworkConstant.TEST_WG_URL, recorder);
        LogisticsGatewayPassportTestIntercept intercept = new LogisticsGatewayPassportTestIntercept();
        assertTrue(intercept.isIntercept(bean, activity));
        assertFalse(new LogisticsGatewayErpTestIntercept().isIntercept(bean, activity));

        intercept.handlerNetwork(bean, activity);
        recorder.await();
        assertEquals("success t {\"code\":1,\"result\":\"ok\"}", recorder.outcome);
        // Traced: service ending login.LoginJsfService with method init becomes path
        // /login/LoginJsfService/init, wsKey k1 and pin p1 become Cookie ws_key=k1;pin=p1, and the
        // body is the param value alone.
        assertEquals("POST /login/LoginJsfService/init AppId=158 Cookie=ws_key=k1;pin=p1 LOP-DN=lop.test [\"wang_both\"]",
                received.get(0));

        // A reply with code 3 and a message is expected to reach onFailureCallBack carrying that
        // message.
        replyBody = "{\"code\":3,\"message\":\"no role\"}";
        Recorder failed = new Recorder();
        HttpRequestBean erp = request("http://" + NetworkConstant.TEST_ERP_WG_URL, failed);
        // The passportAppId header is expected to replace the AppId (99 instead of 158), and
        // setWlGatewayUrl to replace the path built from the service.
        erp.getHeaderMap().put("passportAppId", "99");
        erp.setWlGatewayUrl("/custom/path");
        new LogisticsGatewayErpTestIntercept().handlerNetwork(erp, activity);
        failed.await();
        assertEquals("failure t no role", failed.outcome);
        // Only the prefix is checked; Cookie=null shows the ERP interceptor does not build a
        // cookie from wsKey and pin.
        assertTrue(received.get(1).startsWith("POST /custom/path AppId=99 Cookie=null"));

        HttpRequestBean shortService = request("http://" + NetworkConstant.TEST_WG_URL, recorder);
        ((Map<String, Object>) shortService.getBodyMap()).put("service", "a.b");
        // A two-part service name such as a.b yields null from combinationParameter, so no gateway
        // request is built; this bean is never sent.
        assertNull(new LogisticsGatewayBaseIntercept().combinationParameter(shortService, activity));
    }

    @Test
    public void requestWithAShortServiceNameGoesThroughTheMobileGateway() throws Exception {
        // The mobile gateway is pointed at the same server, so a request that bypasses the
        // logistics interceptors is still recorded.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Recorder recorder = new Recorder();
        HttpRequestBean bean = request("http://" + NetworkConstant.TEST_WG_URL, recorder);
        ((Map<String, Object>) bean.getBodyMap()).put("service", "login.LoginJsfService");
        BaseManagment.perHttpRequest(bean, Robolectric.buildActivity(Activity.class).setup().get());
        recorder.await();
        assertEquals("success t {\"code\":1,\"result\":\"ok\"}", recorder.outcome);
        // The recorded line is the failure message, and LOP-DN=null shows the request went out
        // without the bean's LOP-DN header.
        assertTrue(received.get(0), received.get(0).contains("LOP-DN=null"));
    }
}
