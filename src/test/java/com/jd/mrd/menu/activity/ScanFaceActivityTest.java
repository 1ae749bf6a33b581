/*
 * Checks face punch-in, face registration and the manual review request against the backend's
 * faceRecords list. scan signs in as the given account and opens the screen in the mode doWhat
 * selects. Since the engine detects nothing here, the tests call callBackTypeSuccess with the
 * frames from selectedFace and then wait for a toast, a dialog or the screen finishing. faces
 * filters the stored records by type to see what reached the backend. tearDown releases the engine
 * singleton before stopping the backend.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrelin.fcsdk.FsEngine;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * Face punch-in, register and review. The face SDK's licence check refuses here, so the engine
 * detects nothing; the flows after a selected face are driven from behind the check, by handing
 * the screen the engine's success result (callBackTypeSuccess) as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanFaceActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // The engine is a process-wide singleton, so it is released here before the next test gets
        // it.
        FsEngine.getInstance().release();
        TestSupport.stopBackend();
    }

    private static ScanFaceActivity scan(String account, String password, int doWhat) throws Exception {
        // Sign-in happens before the screen is built, so the screen starts with that account
        // signed in.
        TestSupport.signIn(account, password);
        ScanFaceActivity scan = Robolectric.buildActivity(ScanFaceActivity.class,
                ScanFaceActivity.newIntent(RuntimeEnvironment.getApplication(), doWhat)).setup().get();
        TestSupport.idle();
        return scan;
    }

    /** What the engine hands over for a selected face: its frames, the best one third. */
    private static List<byte[]> selectedFace() {
        // The first two frames are single bytes; only the third carries content.
        return Arrays.asList(new byte[]{1}, new byte[]{2}, "best face frame".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Records are read as JSONObjects. A record with no type is skipped, since equals is called on
     * the argument, not on the record's value.
     */
    private static JSONArray faces(String type) {
        JSONArray found = new JSONArray();
        for (Object record : Backend.store().list("faceRecords")) {
            if (type.equals(((JSONObject) record).getString("type"))) {
                found.add(record);
            }
        }
        return found;
    }

    @Test
    public void refusedLicenceLeavesTheScanWaitingAndSendsNothing() throws Exception {
        ScanFaceActivity scan = scan("wang_engineer", "Wang@1001", ScanFaceActivity.DO_PUNCH_CARD);
        TestSupport.idle();

        // A zero-filled frame of 640 × 480 × 3 / 2 = 460800 bytes still gives null from detection.
        // This confirms that nothing detected can start a flow on its own.
        assertNull(FsEngine.getInstance().detectFaceSDKFrame(new byte[640 * 480 * 3 / 2], new Bundle()));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        assertTrue(faces("punch").isEmpty());

        // Punch-in mode lets the engineer go on to the home without the face.
        scan.findViewById(R.id.tv_bar_titel_right).performClick();
        assertTrue(scan.isFinishing());
        // The home is started through the application, so its intent is read from the
        // application's shadow.
        assertEquals(MenuBaseActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void punchInIsRecordedAndOpensTheHome() throws Exception {
        ScanFaceActivity scan = scan("wang_engineer", "Wang@1001", ScanFaceActivity.DO_PUNCH_CARD);
        // The success result goes straight to the screen, past the detection the licence check
        // blocks.
        scan.callBackTypeSuccess(selectedFace());
        TestSupport.idleUntil(() -> scan.isFinishing());

        assertEquals("签到打卡成功", ShadowToast.getTextOfLatestToast());
        JSONArray punches = faces("punch");
        assertEquals(1, punches.size());
        // The punch record carries the ID card number the backend holds for this account.
        assertEquals("110105198805061234", punches.getJSONObject(0).getString("idCard"));
        assertEquals(MenuBaseActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectionWithoutItsThirdFrameSendsNothing() throws Exception {
        ScanFaceActivity scan = scan("wang_engineer", "Wang@1001", ScanFaceActivity.DO_PUNCH_CARD);
        // With only two frames the screen answers with a toast that verification is in progress,
        // and nothing is sent.
        scan.callBackTypeSuccess(selectedFace().subList(0, 2));
        TestSupport.idle();

        assertEquals("正在进行人脸验证", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        assertTrue(faces("punch").isEmpty());
    }

    @Test
    public void punchInWithoutARegisteredFaceFailsAndScanningGoesOn() throws Exception {
        // Clearing every face record leaves no registered face, so the backend refuses the punch.
        Backend.store().list("faceRecords").clear();
        ScanFaceActivity scan = scan("wang_engineer", "Wang@1001", ScanFaceActivity.DO_PUNCH_CARD);
        scan.callBackTypeSuccess(selectedFace());
        TestSupport.idleUntil(() -> "人脸打卡失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("人脸打卡失败，稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        assertTrue(faces("punch").isEmpty());
    }

    @Test
    public void engineerWithoutIdCardIsSentBack() throws Exception {
        // For an account without ID card verification, the screen finishes itself with a toast
        // before any face is taken.
        ScanFaceActivity scan = scan("wang_new", "Wang@1003", ScanFaceActivity.DO_REGISTER);
        TestSupport.idleUntil(() -> scan.isFinishing());
        assertEquals("未完成身份证认证，请先完成身份证认证！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerComparesTheFaceWithTheIdCardPhoto() throws Exception {
        // The ID card photo is the one the engineer's record holds.
        ScanFaceActivity scan = scan("wang_engineer", "Wang@1001", ScanFaceActivity.DO_REGISTER);
        // mIdCardStr is private, so it is read by reflection. The test waits for it to be set
        // before handing over a face.
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(scan, "mIdCardStr") != null);

        scan.callBackTypeSuccess(selectedFace());
        TestSupport.idleUntil(() -> scan.isFinishing());

        assertEquals("刷脸打卡设置成功", ShadowToast.getTextOfLatestToast());
        JSONArray registered = faces("register");
        assertEquals(1, registered.size());
        assertFalse(registered.getJSONObject(0).getString("time").startsWith("2026-10-01"));
    }

    @Test
    public void fifthFailedRegisterOffersTheManualReview() throws Exception {
        // The record is fetched first and renamed only after the ID card data has been loaded, so
        // the registrations below are compared against a name that no longer matches.
        JSONObject engineer = Backend.store().find("engineers", "pin", "wang_engineer");
        ScanFaceActivity scan = scan("wang_engineer", "Wang@1001", ScanFaceActivity.DO_REGISTER);
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(scan, "mIdCardStr") != null);
        // The server's records no longer match the name on the card.
        engineer.put("name", "王建");

        // Each of the first four failures shows the failure toast. Resetting the toasts makes the
        // next wait see a new one rather than the old one.
        for (int i = 1; i <= 4; i++) {
            scan.callBackTypeSuccess(selectedFace());
            TestSupport.idleUntil(() -> "人脸注册失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("人脸注册失败，稍后再试", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        // The fifth failure is the one that brings up the ConfirmDialog2 asking for manual review.
        scan.callBackTypeSuccess(selectedFace());
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("是否申请人工审核", ((TextView) review.findViewById(R.id.tv_content)).getText().toString());

        // Button 2 accepts the review. A pending audit record then appears, while the register
        // records stay at the one already stored.
        review.findViewById(R.id.tv_btn_2).performClick();
        TestSupport.idleUntil(() -> !faces("audit").isEmpty());
        assertEquals("pending", faces("audit").getJSONObject(0).getString("status"));
        assertEquals(1, faces("register").size());
    }
}
