/*
 * Checks that a picture file uploaded through PopFurnitureRequests.uploadImage is stored by the
 * local backend and that the returned url serves the same bytes. Each test starts the backend on a
 * free port and points the gateway system property at it. It stops the backend and clears the
 * property afterwards. The upload runs asynchronously, so the test polls for the callback's answer
 * while running the main looper, then fetches the stored file from the gateway.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.UploadImageBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.error.NetworkError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import backend.Backend;

/** A feedback picture goes to the upload endpoint of the gateway setting and comes back as a url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class ImageUploadTest {

    private String gateway;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the backend pick a free port, and the value it returns becomes the port of
        // the gateway address that requests from the code under test will use.
        gateway = "http://127.0.0.1:" + Backend.start(0);
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, gateway);
    }

    @After
    public void tearDown() {
        Backend.stop();
        // The property is process-wide, so it is cleared here or later tests would still point at
        // a stopped backend.
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    @Test
    public void uploadedPictureIsStoredAndItsUrlGiven() throws Exception {
        File picture = File.createTempFile("feedback", ".jpg");
        Files.write(picture.toPath(), "picture-bytes".getBytes(StandardCharsets.UTF_8));
        // A one-slot array lets the anonymous callback store its result, because it can only
        // capture effectively final locals; success stores the bean, and failure or error stores
        // the message.
        final Object[] answer = new Object[1];
        PopFurnitureRequests.uploadImage(RuntimeEnvironment.getApplication(), new IHttpUploadAndDownloadCallBack() {
            @Override public void onLoading(long total, long current, boolean isUploading) { }
            @Override public void onStartCallBack(String tag) { }
            @Override public void onCancelCallBack(String tag) { }
            @Override public <T> void onSuccessCallBack(T t, String tag) { answer[0] = t; }
            @Override public void onFailureCallBack(String message, String tag) { answer[0] = message; }
            @Override public void onError(NetworkError error, String message, String tag) { answer[0] = message; }
        }, picture.getPath());
        // Polls for up to 10 seconds and idles the main looper each round, so callbacks posted to
        // the main thread actually run; a null answer after the deadline fails the assertion
        // below.
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertTrue("answer: " + answer[0], answer[0] instanceof UploadImageBean);
        Map<String, Object> data = ((UploadImageBean) answer[0]).getData();
        assertEquals("true", data.get("result"));
        String url = (String) data.get("imageUrl");
        // Only the part from "/files/" on is kept and put onto the known gateway, so the bytes are
        // read back from this backend whatever host the url names.
        String path = url.substring(url.indexOf("/files/"));
        try (InputStream in = new URL(gateway + path).openStream()) {
            assertEquals("picture-bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
