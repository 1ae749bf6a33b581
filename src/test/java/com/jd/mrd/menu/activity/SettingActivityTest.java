/*
 * Drives the settings screen end to end under Robolectric, against a local backend that setUp
 * starts and tearDown stops for every test. Every test reaches the screen the way a user does,
 * through settings(): it signs in, opens the home activity on its mine tab, waits for the profile
 * name and follows the intent that the settings entry fires. Each test then taps one entry and
 * checks the intent, toast, dialog or stored backend record that results. Robolectric only records
 * the activities a screen starts, so every screen reached from settings is built by hand from its
 * captured intent.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.SessionUtil;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.view.PhoneInputDialog;
import com.jd.mrd.menu.login.EngineerInforPerfectActivity;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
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

import backend.Backend;

/** Settings, opened from the mine tab: logout, face check, reminders, the calling phone, the avatar. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The backend is started before every test and stopped in tearDown, so no backend outlives the
     * test that started it.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /** Signs in, opens the mine tab and taps settings once the profile is in. */
    private static SettingActivity settings(String account, String password) throws Exception {
        TestSupport.signIn(account, password);
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag(MenuBaseActivity.TAB_MINE);
        // Waiting for a non-empty name ties the settings tap to the profile having loaded. The
        // null check covers the tab's views not being inflated yet.
        TestSupport.idleUntil(() -> home.findViewById(R.id.mfm_mine_name_tv) != null
                && ((TextView) home.findViewById(R.id.mfm_mine_name_tv)).getText().length() > 0);
        home.findViewById(R.id.mfm_mine_setting_tv).performClick();
        // Robolectric only records this launch. The recorded intent is replayed into a real
        // SettingActivity, so the screen keeps whatever extras the mine tab put on it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Runs the work queued by the screen's setup before the caller taps any entry.
        TestSupport.idle();
        return settings;
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignIn() throws Exception {
        SettingActivity settings = settings("wang_engineer", "Wang@1001");
        // The same session check is made before and after the click, so the change it shows comes
        // from the logout button alone.
        assertTrue(SessionUtil.isLoggedIn(settings));

        settings.findViewById(R.id.msl_login_out_btn).performClick();

        assertFalse(SessionUtil.isLoggedIn(settings));
        // Logout must also start the sign-in action and finish the settings screen. Otherwise the
        // signed-out user would be left on a screen that needs a session.
        assertEquals(LoginManager.loginAction, shadowOf(settings).getNextStartedActivity().getAction());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void faceCheckSettingOpensTheFaceRegisterForAVerifiedEngineer() throws Exception {
        SettingActivity settings = settings("wang_engineer", "Wang@1001");
        settings.findViewById(R.id.msl_check_setting_tv).performClick();
        Intent faceSetting = shadowOf(settings).getNextStartedActivity();
        assertEquals(FaceSettingActivity.class.getName(), faceSetting.getComponent().getClassName());

        // The camera permission is granted before the face screen is built, so its register button
        // goes straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FaceSettingActivity face = Robolectric.buildActivity(FaceSettingActivity.class, faceSetting).setup().get();
        face.findViewById(R.id.mfs_register_btn).performClick();
        Intent scan = shadowOf(face).getNextStartedActivity();
        assertEquals(ScanFaceActivity.class.getName(), scan.getComponent().getClassName());
        // DO_WHAT is read with -1 as the default, so a missing extra fails the equality instead of
        // matching by accident.
        assertEquals(ScanFaceActivity.DO_REGISTER, scan.getIntExtra("DO_WHAT", -1));
    }

    @Test
    public void faceCheckSettingAsksForTheIdCardFirst() throws Exception {
        // This account has not passed ID card verification. The entry therefore shows a toast and
        // starts the profile completion screen instead of the face screen.
        SettingActivity settings = settings("wang_new", "Wang@1003");
        settings.findViewById(R.id.msl_check_setting_tv).performClick();
        assertEquals("请先完成身份证认证", ShadowToast.getTextOfLatestToast());
        assertEquals(EngineerInforPerfectActivity.class.getName(), TestSupport.nextStarted(settings));
    }

    @Test
    public void messageReminderSwitchIsKept() throws Exception {
        SettingActivity settings = settings("wang_engineer", "Wang@1001");
        settings.findViewById(R.id.msl_msg_remind_setting_tv).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        MsgRemindSettingActivity remind = Robolectric.buildActivity(MsgRemindSettingActivity.class, intent).setup().get();
        CheckBox box = remind.findViewById(R.id.mmrs_switch_cb);
        // The switch starts checked. One click must turn the stored flag off, and a second screen
        // built from the same intent must read the unchecked state back from storage rather than
        // from the old view.
        assertTrue(box.isChecked());

        box.performClick();
        assertFalse(DeviceUtil.isMsgRemindEnabled());
        MsgRemindSettingActivity again = Robolectric.buildActivity(MsgRemindSettingActivity.class, intent).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.mmrs_switch_cb)).isChecked());
    }

    @Test
    public void callingPhoneIsBoundAfterItsFormatIsChecked() throws Exception {
        SettingActivity settings = settings("wang_engineer", "Wang@1001");
        settings.findViewById(R.id.lv_phone_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PhoneInputDialog);
        // The same dialog and input field are reused for both attempts below.
        EditText input = dialog.findViewById(R.id.et_input);

        // Seven digits fail the phone format check and only raise a toast. Eleven digits pass and
        // are sent to the backend.
        input.setText("1380000");
        dialog.findViewById(R.id.tv_btn_2).performClick();
        assertEquals("请输入正确格式的手机号码！", ShadowToast.getTextOfLatestToast());

        input.setText("13911112222");
        dialog.findViewById(R.id.tv_btn_2).performClick();
        TestSupport.idleUntil(() -> "手机号码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The callSettings record is looked up by the account's pin. The screen's phone text is
        // awaited separately, because the test does not assume it changes at the same moment as
        // the toast.
        assertEquals("13911112222", Backend.store().find("callSettings", "pin", "wang_engineer").getString("usingPhone"));
        TextView shown = settings.findViewById(R.id.msl_phone_setting_tv);
        TestSupport.idleUntil(() -> "13911112222".equals(shown.getText().toString()));
        assertEquals("13911112222", shown.getText().toString());
    }

    @Test
    public void avatarEntryOpensThePictureScreenWithThePhoto() throws Exception {
        SettingActivity settings = settings("wang_engineer", "Wang@1001");
        settings.findViewById(R.id.msl_msg_userPhoto_setting_tv).performClick();
        Intent picture = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserPictureActivity.class.getName(), picture.getComponent().getClassName());
        // Only the presence of the picture extra is checked, not its value.
        assertTrue(picture.hasExtra("picture"));
    }
}
