/*
 * Sends real requests through BaseManagment.perHttpRequest and BaseManagment.uploadFile to a local
 * Backend, then checks which callback each answer reaches. Setup starts the Backend on a free port
 * before each test and puts its address in the gateway property, so requests reach that server.
 * Each test builds a request bean with a Recorder as its callback. It then waits in await, which
 * drains the Robolectric main looper so the callbacks posted from the request thread can run.
 * Teardown clears the property after stopping the server, so no later test aims at a dead port.
 */
package com.jd.mrd.network_common.Management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jd.mrd.jdhelp.base.JsfRequestBean;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;
import com.jd.mrd.network_common.error.NetworkError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** Requests through the real network layer against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseManagmentTest {

    /**
     * Put into the "service" parameter of every JSF request that login builds; the method name
     * alone chooses the call on that service.
     */
    private static final String LOGIN = "com.jd.las.wang.client.jsf.login.LoginJsfService";

    /** Records what reached the callback, on the main thread. */
    static class Recorder implements IHttpUploadAndDownloadCallBack {
        /**
         * Set synchronously by onStartCallBack, which is why a test can assert it right after
         * perHttpRequest returns, without idling the looper.
         */
        String started;
        /**
         * Stays null until one of the four terminal callbacks runs; await loops on it, and the
         * tests compare its text, for example "failure tag_init <message>".
         */
        String outcome;
        Object response;
        /**
         * -1 means onLoading never ran; otherwise it holds the last reported byte count.
         */
        long loaded = -1;

        @Override public void onStartCallBack(String tag) { started = tag; }
        @Override public void onCancelCallBack(String tag) { outcome = "cancel " + tag; }
        @Override public <T> void onSuccessCallBack(T t, String tag) { response = t; outcome = "success " + tag; }
        @Override public void onFailureCallBack(String message, String tag) { outcome = "failure " + tag + " " + message; }
        @Override public void onError(NetworkError error, String message, String tag) { outcome = "error " + tag + " " + error; }
        /**
         * Keeps only the latest current value, so after a finished upload it equals the file
         * length rather than a sum.
         */
        @Override public void onLoading(long total, long current, boolean isUploading) { loaded = current; }

        /**
         * Polls for up to 10 s, sleeping 10 ms per round and then running what is queued on the
         * main looper. Answers are handed to the main thread, so without idleMainLooper the
         * outcome would stay null until the deadline.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (outcome == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            // Fails the test outright instead of letting later assertions run against a null
            // outcome.
            assertNotNull("no answer reached the callback", outcome);
        }
    }

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets Backend pick a free port; the returned port must be used, because it differs
        // on every run.
        int port = Backend.start(0);
        // Every request in these tests goes to this base address, so it must be set before
        // perHttpRequest is called.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void stopBackend() {
        Backend.stop();
        // Cleared after the stop so that a later test without this setup cannot reach the closed
        // port.
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    /**
     * Builds a JSF call on the login service. The trailing args become the method arguments, the
     * pin header chooses the Backend account, and the tag becomes "tag_" plus the method. For
     * example, login("init", "wang_both", r) is tagged "tag_init".
     */
    private static JsfRequestBean login(String method, String pin, Recorder recorder, Object... args) {
        JsfRequestBean bean = new JsfRequestBean(StringResponeBean.class);
        Map<String, String> params = new HashMap<>();
        params.put("service", LOGIN);
        params.put("method", method);
        bean.setJsfParams(params, args);
        bean.setHeaderMap(Collections.singletonMap("pin", pin));
        bean.setTag("tag_" + method);
        bean.setCallBack(recorder);
        return bean;
    }

    @Test
    public void successIsParsedIntoTheCallersBeanWhileTheDialogShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        // A non-null activity makes the layer show a progress dialog for the request.
        BaseManagment.perHttpRequest(login("init", "wang_both", recorder), activity);
        assertEquals("tag_init", recorder.started);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        recorder.await();
        assertEquals("success tag_init", recorder.outcome);
        StringResponeBean bean = (StringResponeBean) recorder.response;
        // For wang_both the Backend answers code 200, and the result string is JSON whose roleList
        // has two entries.
        assertEquals(200, bean.getCode());
        JSONArray roles = JSON.parseObject(bean.getResult()).getJSONArray("roleList");
        assertEquals(2, roles.size());
        assertFalse("the dialog closes with the answer", dialog.isShowing());
    }

    @Test
    public void businessErrorCodeGoesToFailureWithTheMessage() throws Exception {
        Recorder recorder = new Recorder();
        // With a null activity no dialog is shown. The Backend's error code is not a success code,
        // so the answer goes to onFailureCallBack with the server's message.
        BaseManagment.perHttpRequest(login("init", "nobody", recorder), null);
        recorder.await();
        assertEquals("failure tag_init 该账号未开通工程师或网点服务", recorder.outcome);
    }

    @Test
    public void codesTheRequestAcceptsGoToSuccess() throws Exception {
        // wang_both may bind two devices; with a second one bound, a new one is refused with code 400.
        Backend.store().find("engineers", "pin", "wang_both").getJSONArray("devices")
                .add(new com.alibaba.fastjson.JSONObject().fluentPut("deviceName", "OPPO R17").fluentPut("bindTime", "2024-04-01 08:00:00"));
        // Passed as the login argument; the Backend treats it as the new device to bind.
        Map<String, String> device = new HashMap<>();
        device.put("deviceModel", "Xiaomi");
        device.put("deviceProduct", "MI 9");
        Recorder refused = new Recorder();
        // With the default success codes, the 400 answer is a failure and carries the server's
        // message.
        BaseManagment.perHttpRequest(login("login", "wang_both", refused, device), null);
        refused.await();
        assertEquals("failure tag_login 登录设备已达上限", refused.outcome);

        Recorder accepted = new Recorder();
        JsfRequestBean bean = login("login", "wang_both", accepted, device);
        // Listing 400 as a success code sends the same answer to onSuccessCallBack; the parsed
        // bean still holds code 400.
        bean.setSuccessCodes(200, 400);
        BaseManagment.perHttpRequest(bean, null);
        accepted.await();
        assertEquals("success tag_login", accepted.outcome);
        assertEquals(400, ((StringResponeBean) accepted.response).getCode());
    }

    @Test
    public void nothingListeningGoesToOnErrorWithTheTag() throws Exception {
        // Opens a socket on a free port and closes it right away, leaving a port on which nothing
        // listens.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Overrides the setup address; the refused connection reaches onError as NETWORK_ERROR,
        // with the request's tag.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + port);
        Recorder recorder = new Recorder();
        BaseManagment.perHttpRequest(login("init", "wang_both", recorder), null);
        recorder.await();
        assertEquals("error tag_init NETWORK_ERROR", recorder.outcome);
    }

    @Test
    public void serverAnswering500GoesToOnError() throws Exception {
        // A plain HttpRequestBean whose body map is sent as given; "{not json" cannot be parsed,
        // so the Backend answers HTTP 500, and the layer reports it through onError as
        // SERVER_ERROR.
        HttpRequestBean bean = new HttpRequestBean(StringResponeBean.class);
        Map<String, String> body = new HashMap<>();
        body.put("service", LOGIN);
        body.put("method", "login");
        body.put("param", "{not json");
        bean.setBodyMap(body);
        bean.setHeaderMap(Collections.singletonMap("pin", "wang_engineer"));
        bean.setTag("broken");
        Recorder recorder = new Recorder();
        bean.setCallBack(recorder);
        BaseManagment.perHttpRequest(bean, null);
        recorder.await();
        assertEquals("error broken SERVER_ERROR", recorder.outcome);
    }

    @Test
    public void uploadPostsTheFileAndReportsProgress() throws Exception {
        // A temporary file with known bytes, so the download at the end can be compared with it
        // exactly.
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        UploadAndDownloadFile bean = new UploadAndDownloadFile(StringResponeBean.class);
        bean.setBatchUrl(Collections.singleton(file.getPath()));
        bean.setTag("upload_image");
        Recorder recorder = new Recorder();
        bean.setUploadAndDownloadCallBack(recorder);
        // A null activity uploads without a dialog; progress and the outcome both go to the
        // Recorder.
        BaseManagment.uploadFile(bean, null);
        recorder.await();

        assertEquals("success upload_image", recorder.outcome);
        // The last progress report equals the full file size, which shows that the whole body was
        // sent.
        assertEquals(file.length(), recorder.loaded);
        // The result is a JSON array with one entry per uploaded file; the first entry's url is
        // fetched to check that the stored bytes match what was written.
        String url = JSON.parseArray(((StringResponeBean) recorder.response).getResult()).getJSONObject(0).getString("url");
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("picture bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
