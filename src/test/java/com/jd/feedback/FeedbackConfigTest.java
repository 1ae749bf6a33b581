/*
 * Checks FeedbackConfig against a local HTTP server started before each test. The server records
 * each request's path and body in request[0] and answers one fixed config JSON with the current
 * status. setUp points the wangmaster.gateway property at the server's port, then initialises
 * FeedbackSDK and FeedbackConfig; only after that may a test call requestConfig. tearDown stops
 * the server and clears the property. One test checks the applied and kept values; the other
 * checks that an HTTP error leaves the defaults.
 */
package com.jd.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FeedbackConfigTest {
    private HttpServer server;
    /**
     * A one-slot array lets the handler lambda, which runs on the server's thread, hand the last
     * request back to the test.
     */
    private final String[] request = new String[1];
    /**
     * Volatile because the test writes it and the server thread reads it when answering.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the gateway
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads the whole request body so the request can be checked in full.
            for (int n; (n = in.read(chunk)) != -1; ) {
                body.write(chunk, 0, n);
            }
            request[0] = exchange.getRequestURI().getPath() + "?" + body.toString("UTF-8");
            // fontColor "bad" is not a colour, so the getter must fall back; there is no phone
            // section and tip is empty.
            byte[] answer = ("{\"state\":\"200\",\"navigation\":{\"title\":\"Tell us\",\"fontColor\":\"bad\"},"
                    + "\"switch\":{\"showReply\":1},\"feedback\":{\"title\":\"Kind\",\"types\":\"App,Order\",\"tip\":\"\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length given is the exact body size, as sendResponseHeaders needs for a
            // fixed-length reply.
            exchange.sendResponseHeaders(status, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // Set before init, so the SDK sends its config request to this server.
        System.setProperty("wangmaster.gateway", "http://127.0.0.1:" + server.getAddress().getPort());
        Context app = RuntimeEnvironment.getApplication();
        FeedbackSDK.init(app, "key", "secret", "wangmaster");
        FeedbackSDK.setClientVersion("1.0", "100");
        FeedbackConfig.init(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("wangmaster.gateway");
    }

    @Test
    public void fetchedConfigIsAppliedAndKept() {
        // Blocks until the first emission, so the config is applied before the asserts run.
        FeedbackConfig.requestConfig().blockingFirst();

        assertTrue(request[0], request[0].startsWith("/FeedbackService/openFeedbackConfig?method=openFeedbackConfig"));
        // The body carries the request as form parameters, with the JSON body URL-escaped and
        // starting at its sdkVersion field.
        assertTrue(request[0], request[0].contains("&body=%7B%22sdkVersion%22"));
        assertEquals("Tell us", FeedbackConfig.getNavigationTitle());
        // "#333333" is returned in place of the invalid colour.
        assertEquals("#333333", FeedbackConfig.getNavigationFontColor());
        // The comma-separated types string becomes a list in the same order.
        assertEquals(Arrays.asList("App", "Order"), FeedbackConfig.getFeedbackTypes());
        assertTrue(FeedbackConfig.isReplyEnable());
        assertFalse("no phone section turns the phone field off", FeedbackConfig.isPhoneEnable());
        // a new start reads the kept config before any request
        FeedbackConfig.init(RuntimeEnvironment.getApplication());
        assertEquals("Tell us", FeedbackConfig.getNavigationTitle());
    }

    @Test
    public void failedRequestLeavesTheDefaults() {
        status = 500;
        // ignoreElements keeps only completion or error, and blockingGet returns the error instead
        // of throwing it.
        Throwable error = FeedbackConfig.requestConfig().ignoreElements().blockingGet();
        assertTrue(String.valueOf(error), error != null && error.getMessage().contains("HTTP 500"));
        // After the failed fetch the built-in title and the four default types remain.
        assertEquals("意见反馈", FeedbackConfig.getNavigationTitle());
        assertEquals(4, FeedbackConfig.getFeedbackTypes().size());
    }
}
