/*
 * Checks that the qualification screen saves a scanned certificate number together with its expiry
 * date, and refuses to send a number that has no date. Instead of the shared helpers, setUp starts
 * the backend itself and points the gateway property at it. It then signs in through the login
 * manager with an MD5 of the password, polls until the callback reports success, and completes the
 * login the gateway calls rely on. The tests open the screen and wait for the stored gas
 * certificate to appear. They then feed back a scanner result, pick a date and submit, and inspect
 * the backend store directly. tearDown stops the backend and clears the property.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.LoginHelper;
import com.jd.mrd.menu.R;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.scan.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.util.MD5;

/** Qualification info: a scanned certificate number with its expiry date, saved for wang_engineer. */
@RunWith(RobolectricTestRunner.class)
public class QualificationInfoActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The value returned by Backend.start(0) is used as the port of the gateway URL.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        // A one-element array lets the anonymous callback report success to the polling loop
        // below.
        final boolean[] signedIn = new boolean[1];
        LoginManager.getHelper(app).JDLoginWithPasswordNew("wang_engineer", MD5.encrypt32("Wang@1001"), "", "",
                new OnLoginCallback(null) {
                    @Override
                    public void onSuccess() {
                        signedIn[0] = true;
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        // An error is thrown inside the callback, so a refused sign-in surfaces as
                        // an assertion failure on whatever thread runs it.
                        throw new AssertionError(error.getErrorMsg());
                    }
                });
        // At most 500 rounds of at least 100 ms each, about 50 s. If sign-in never succeeds the
        // loop just ends and setUp goes on.
        for (int i = 0; i < 500 && !signedIn[0]; i++) {
            idle();
        }
        // As the sign-in screen does: keep the pin and ticket that the gateway calls carry.
        LoginHelper.getInstance().login(null);
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    /**
     * Alternates running the main looper with 5 ms sleeps, twenty times, so work done on other
     * threads can post back and be run. Each call takes at least 100 ms.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Kept so a test can take the finished screen through pause, stop and destroy.
     */
    private ActivityController<QualificationInfoActivity> controller;

    private QualificationInfoActivity openWithStoredCertificates() throws Exception {
        controller = Robolectric.buildActivity(QualificationInfoActivity.class).setup();
        QualificationInfoActivity screen = controller.get();
        EditText gas = (EditText) screen.findViewById(R.id.mqia_gas_card_et);
        // Polls up to 200 rounds until the gas certificate field is filled from the stored record.
        // The assertion then fails at once if the field never loads.
        for (int i = 0; i < 200 && gas.getText().length() == 0; i++) {
            idle();
        }
        assertEquals("RQ20230018", gas.getText().toString());
        return screen;
    }

    private static void scanHighWorkCard(QualificationInfoActivity screen, String number) {
        screen.findViewById(R.id.mqia_high_card_iv).performClick();
        // The icon click starts the scanner for a result. receiveResult then hands back RESULT_OK
        // with the number under "result", as the scanner would.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", number));
    }

    /**
     * Picks the first certificate whose engineerCategoryCode equals code, and throws an
     * AssertionError when there is none.
     */
    private static JSONObject certificate(JSONArray certificates, int code) {
        for (int i = 0; i < certificates.size(); i++) {
            if (certificates.getJSONObject(i).getIntValue("engineerCategoryCode") == code) {
                return certificates.getJSONObject(i);
            }
        }
        throw new AssertionError("no certificate " + code);
    }

    @Test
    public void scannedCertificateIsSaved() throws Exception {
        QualificationInfoActivity screen = openWithStoredCertificates();
        scanHighWorkCard(screen, "GC2024-0777");
        assertEquals("GC2024-0777", ((EditText) screen.findViewById(R.id.mqia_high_card_et)).getText().toString());

        screen.findViewById(R.id.mqia_high_work_valid_date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May, which is why the label below reads
        // 2027-05-09.
        picker.getDatePicker().updateDate(2027, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2027-05-09", ((TextView) screen.findViewById(R.id.mqia_high_work_valid_date_tv)).getText().toString());

        screen.findViewById(R.id.mqia_submit_btn).performClick();
        // The screen finishes once the save is through, so finishing is polled for up to 200
        // rounds.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            idle();
        }
        assertTrue(screen.isFinishing());
        // the closed screen releases its photo pickers
        controller.pause().stop().destroy();

        JSONArray certificates = Backend.store().find("engineers", "pin", "wang_engineer").getJSONArray("certificates");
        // After the save there are two certificates: code 1 holds the scanned number and date, and
        // code 2 keeps the stored gas number.
        assertEquals(2, certificates.size());
        JSONObject high = certificate(certificates, 1);
        assertEquals("GC2024-0777", high.getString("paperworkNo"));
        assertEquals("2027-05-09", high.getString("validTime"));
        assertEquals("RQ20230018", certificate(certificates, 2).getString("paperworkNo"));
    }

    @Test
    public void numberWithoutExpiryDateIsNotSent() throws Exception {
        QualificationInfoActivity screen = openWithStoredCertificates();
        scanHighWorkCard(screen, "GC2024-0777");

        screen.findViewById(R.id.mqia_submit_btn).performClick();
        idle();

        // With no date the screen shows a toast and stays open, and the store still holds only its
        // one stored certificate.
        assertEquals("高处作业证信息未填写完整！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(1, Backend.store().find("engineers", "pin", "wang_engineer").getJSONArray("certificates").size());
    }
}
