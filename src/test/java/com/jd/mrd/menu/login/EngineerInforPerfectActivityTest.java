/*
 * Runs the information-completion screen end to end against a local backend whose address goes
 * into a system property before each test. open() signs in through the login helper and lets the
 * app's login callback route to the screen. It then builds the screen from the recorded intent and
 * waits for the stored name to show. The tests feed the front ID photo through the OCR scanner
 * with a synthetic camera frame, supply the other photos from registered content URIs, and type ID
 * and name in the modify dialog. Finally they check what the backend record holds after
 * submitting.
 */
package com.jd.mrd.menu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.FaceSettingActivity;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.bill.view.InputDialog;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.scanocrlib.view.CollectOcrInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import backend.Backend;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.util.MD5;

/** Completing the engineer's information, opened as sign-in opens it for wang_new (status 5). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EngineerInforPerfectActivityTest.ShadowGreyYuvImage.class)
public class EngineerInforPerfectActivityTest {

    /** Robolectric encodes no camera frames: this one makes a grey JPEG of the frame's Y plane. */
    @Implements(YuvImage.class)
    public static class ShadowGreyYuvImage {
        /**
         * The constructor arguments are kept because compressToJpeg reads them later. The format
         * and strides are ignored.
         */
        private byte[] data;
        private int width;
        private int height;

        @Implementation
        protected void __constructor__(byte[] yuv, int format, int width, int height, int[] strides) {
            this.data = yuv;
            this.width = width;
            this.height = height;
        }

        @Implementation
        protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
            // Only the first width*height bytes, the luminance plane, are read; the chroma bytes
            // after them are ignored and the rectangle is not used. For example, a 640x480 frame
            // has 460800 bytes, of which 307200 become pixels.
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so the fill value 120
                // becomes grey 120 in every channel.
                int y = data[i] & 0xFF;
                pixels[i] = Color.rgb(y, y, y);
            }
            // Quality and stream come straight from the caller, and Bitmap.compress's result is
            // returned as the success flag.
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    /**
     * Per-test state: app is the application, signInScreen is the activity handed to the login
     * callback, and screen is set by open() and used by every helper.
     */
    private Application app;
    private Activity signInScreen;
    private EngineerInforPerfectActivity screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Backend.start(0) returns the port it bound, and the gateway property points the network
        // layer at it. tearDown clears the property again.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        // The scanner opens the camera, so the permission is granted before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A bare activity plays the sign-in screen, so the route the login callback takes is
        // recorded on its shadow.
        signInScreen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    private static JSONObject wangNew() {
        // Returns the record object from the store. The tests both change it before requests and
        // read it back afterwards.
        return Backend.store().find("engineers", "pin", "wang_new");
    }

    /** Signs in as wang_new and opens the screen LoginHelper routes to, once its data arrived. */
    private void open() throws Exception {
        // Passes the MD5 of the password. On success the configured login callback runs with
        // signInScreen and decides where to go next; a login error fails the test with the
        // server's message.
        LoginManager.getHelper(app).JDLoginWithPasswordNew("wang_new", MD5.encrypt32("Wang@1003"), "", "",
                new OnLoginCallback(null) {
                    @Override
                    public void onSuccess() {
                        LoginManager.getConfig().getLoginCallback().onLoginSuccess(signInScreen);
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        throw new AssertionError(error.getErrorMsg());
                    }
                });
        Intent[] next = new Intent[1];
        // Routing can wait on a network response, so the shadow is polled until an intent appears.
        await(() -> (next[0] = shadowOf(signInScreen).getNextStartedActivity()) != null);
        assertEquals(EngineerInforPerfectActivity.class.getName(), next[0].getComponent().getClassName());
        screen = Robolectric.buildActivity(EngineerInforPerfectActivity.class, next[0]).setup().get();
        // The stored name appearing is the sign that the screen's record request has been
        // answered.
        await(() -> "赵强".equals(text(R.id.activity_engineer_info_perfect_personName_tv)));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds in all, gives
        // background threads time to finish. After that it fails instead of hanging.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not reached");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Idling after the click runs any work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The front through the scanner: camera preview, one frame, the OCR call reading the card. */
    private void scanFront() throws Exception {
        click(R.id.activity_engineer_info_perfect_personCardFrontPhoto_iv);
        // The front photo goes through the scanner, which is started for a result. The request
        // code is checked so the result delivered below reaches the same branch.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CollectOcrInfoActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1001, scan.requestCode);
        CollectOcrInfoActivity scanner = Robolectric.buildActivity(CollectOcrInfoActivity.class, scan.intent).setup().get();
        View preview = scanner.findViewById(R.id.cameraSurfaceView);
        // The fake surface holder's callbacks are fired by hand, so the preview view gets its
        // surfaceCreated and opens its camera.
        for (SurfaceHolder.Callback callback : shadowOf((android.view.SurfaceView) preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(((android.view.SurfaceView) preview).getHolder());
        }
        scanner.onWindowFocusChanged(true);
        // The camera that the preview view opened is read from its private field, because the
        // frame must match its preview size.
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame is width*height luma bytes plus half as many chroma bytes, hence the
        // 3/2. For example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 120);
        // A single frame is enough. The scanner finishes once the OCR reply arrives, and the ID it
        // returns must equal the stored personId.
        scanner.onPreviewFrame(frame, camera);
        await(scanner::isFinishing);
        assertEquals(wangNew().getString("personId"), shadowOf(scanner).getResultIntent().getStringExtra("ocr_id"));
        // The scanner's result is passed back to the screen by hand, as the two activities are not
        // linked here.
        shadowOf(screen).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The back or head photo chosen in the picker. */
    private void pick(int slot, int color) throws Exception {
        click(slot);
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        // A small solid-colour PNG is registered under a URI that contains the colour, so each
        // slot gets its own image and its own URI.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/" + color);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The picker's result is delivered straight to the screen with RESULT_OK and the URI as
        // data.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Photos already on the engineer's record. */
    private static void storedPhotos() {
        // The photo URLs point at the files path on the same gateway, so the screen loads them
        // from the local backend.
        String files = System.getProperty(BaseManagment.GATEWAY_PROPERTY) + "/files/";
        wangNew().fluentPut("personCardFrontPhoto", files + "1/front.jpg").fluentPut("personCardBackPhoto", files + "2/back.jpg")
                .fluentPut("engineerPhoto", files + "3/head.jpg");
    }

    /** Types ID and name in the modify dialog and confirms. */
    private void type(String personId, String name) {
        click(R.id.modify_personinfo);
        // The modify dialog is the latest one shown after the click. Its fields are filled through
        // its setters rather than by typing.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.setPersonId(personId);
        dialog.setPersonName(name);
        dialog.findViewById(R.id.tv_btn_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedPhotosAndTypedNameGoToReview() throws Exception {
        open();
        scanFront();
        pick(R.id.activity_engineer_info_perfect_personCardBackPhoto_iv, Color.BLUE);
        pick(R.id.activity_engineer_info_perfect_engineerPhoto_iv, Color.GREEN);
        // A name that differs from the stored one lets the test see that the typed value reaches
        // the record.
        type("320102199203154518", "赵志强");
        // With every photo and field present, commit must be enabled.
        assertTrue(screen.findViewById(R.id.activity_engineer_info_perfect_commit_btn).isEnabled());

        click(R.id.activity_engineer_info_perfect_commit_btn);
        // The confirmation dialog appears once the submit response is back, so it marks the point
        // at which the record can be read.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        assertEquals("待审核", text(R.id.activity_engineer_info_perfect_state_tv));
        JSONObject record = wangNew();
        assertEquals(6, record.getIntValue("status"));
        assertEquals(1, record.getIntValue("idCardStatus"));
        assertEquals("赵志强", record.getString("name"));
        for (String photo : new String[]{"personCardFrontPhoto", "personCardBackPhoto", "engineerPhoto"}) {
            // Each photo must now be a URL on the local backend, which shows all three were
            // uploaded. The message names the field and its value on failure.
            assertTrue(photo + ": " + record.getString(photo), record.getString(photo).startsWith("http://127.0.0.1:"));
        }
    }

    @Test
    public void storedPhotosWithTheRegisteredIdGoOnToFaceSetting() throws Exception {
        storedPhotos();
        open();
        // The ID shows enciphered, so it is typed again as registered.
        type("320102199203154518", "赵强");
        click(R.id.activity_engineer_info_perfect_commit_btn);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(FaceSettingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, wangNew().getIntValue("status"));
        assertEquals(2, wangNew().getIntValue("idCardStatus"));
    }

    @Test
    public void theRegisteredIdLeftAsShownGoesOnToFaceSetting() throws Exception {
        storedPhotos();
        open();
        // Commits without opening the dialog, so the ID stays exactly as the screen shows it.
        click(R.id.activity_engineer_info_perfect_commit_btn);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(FaceSettingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(2, wangNew().getIntValue("idCardStatus"));
    }

    @Test
    public void malformedIdIsRefused() throws Exception {
        storedPhotos();
        open();
        // A 14-character ID. The toast is read straight after the click without waiting, so the
        // refusal happens on the screen, and the stored status stays unchanged.
        type("32010219920315", "赵强");
        click(R.id.activity_engineer_info_perfect_commit_btn);
        assertEquals("身份照格式有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(5, wangNew().getIntValue("status"));
    }

    @Test
    public void deletedHeadPhotoIsRefused() throws Exception {
        storedPhotos();
        open();
        // Deleting the head photo empties that slot. Commit then stops at its check and starts no
        // screen.
        click(R.id.activity_engineer_info_perfect_delete_engineerPhoto_iv);
        click(R.id.activity_engineer_info_perfect_commit_btn);
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void switchAccountReturnsToSignIn() throws Exception {
        open();
        // The right-hand title-bar action sends the login action and finishes this screen.
        screen.findViewById(R.id.tv_bar_titel_right).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginManager.loginAction, login.getAction());
        assertTrue(screen.isFinishing());
    }
}
