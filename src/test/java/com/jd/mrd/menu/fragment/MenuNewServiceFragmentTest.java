/*
 * Exercises the home activity's service tab against a local backend that is restarted for every
 * test. Each test signs in itself, so different accounts can be used. The tests cover the headline
 * flipper and banner filled from backend data, the broadcast bar hiding when the broadcast list is
 * empty, shortcut clicks and the intents they start, and the cookies handed to the fee page. They
 * also cover the promotion entry, which branches on whether the account is registered, and
 * location broadcasts from GpsService being forwarded to the backend store. Asynchronous results
 * are awaited by idling until a condition holds, and started activities are read from the activity
 * shadow.
 */
package com.jd.mrd.menu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.installandrepair.function.qualification.activity.QualificationNewActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.activity.NewHomePageWebView;
import com.jd.mrd.menu.activity.ScanFaceActivity;
import com.jd.mrd.menu.activity.ServicePromotionActivity;
import com.jd.mrd.menu.activity.SystemMsgActivity;
import com.jd.mrd.menu.activity.WangListActivity;
import com.jd.mrd.menu.bean.BroadcastResponseDto;
import com.jd.mrd.menu.bill.activity.BillNewSearchActivity;
import com.jd.mrd.menu.bill.activity.BillScanServiceActivity;
import com.jd.mrd.menu.bill.activity.TaskCalendarActivity;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.parts.activity.PartsManagementActivity;
import com.jd.mrd.menu.service.GpsService;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.wangmaster.TestSupport;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

/** The home's service tab: banner, broadcast headlines, shortcuts, promotion and location reports. */
@RunWith(RobolectricTestRunner.class)
public class MenuNewServiceFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static MenuBaseActivity home(String account, String password) throws Exception {
        // Signs in before the activity is built, so the home screen starts with a session. It then
        // idles once so that requests queued during setup can run.
        TestSupport.signIn(account, password);
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        TestSupport.idle();
        return home;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerAndHeadlinesComeFromTheNoticeService() throws Exception {
        MenuBaseActivity home = home("wang_engineer", "Wang@1001");
        ViewFlipper flipper = home.findViewById(R.id.mfs_broadcast_vf);
        // Headlines arrive asynchronously, so the test waits for the first child before counting.
        TestSupport.idleUntil(() -> flipper.getChildCount() > 0);

        // The five newest headlines, newest first.
        assertEquals(5, flipper.getChildCount());
        assertEquals("汪汪头条：空调安装旺季服务指南", ((TextView) flipper.getChildAt(0)).getText().toString());

        // The banner holds the pictures still valid, in their order; a tap opens the page.
        Banner banner = home.findViewById(R.id.banner);
        ViewPager pager = null;
        // The banner's pager is found by scanning its children for a ViewPager. If several were
        // present, the last one found would be used.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) banner.getChildAt(i);
            }
        }
        // Three pages are expected for the backend's banner data.
        assertEquals(3, pager.getAdapter().getCount());
        // the first picture is the stand-in's own (blue), shown once loaded
        ImageView picture = (ImageView) pager.getChildAt(0);
        // Image loading is asynchronous. The drawable only becomes a BitmapDrawable once decoding
        // finishes, so reading pixels earlier would fail the cast.
        TestSupport.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Reads one pixel well inside the 'image' and compares it as a packed ARGB int.
        assertEquals(0xFF1E88E5, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));
        pager.getChildAt(0).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(NewHomePageWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://wangmaster.example/rules/service", page.getStringExtra("url"));

        // The headlines go to the list screen.
        home.findViewById(R.id.mfs_wang_broadcast_ly).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(WangListActivity.class.getName(), list.getComponent().getClassName());
        // The same five headlines travel to the list screen as a parcelable extra on the intent.
        ArrayList<BroadcastResponseDto> given = list.getParcelableArrayListExtra(WangListActivity.EXTRA_BROADCAST);
        assertEquals(5, given.size());
    }

    @Test
    public void noHeadlinesHideTheBroadcastBar() throws Exception {
        // Clearing the stored list before the activity is built makes the very first fetch return
        // no headlines.
        Backend.store().list("broadcasts").clear();
        MenuBaseActivity home = home("wang_engineer", "Wang@1001");
        View bar = home.findViewById(R.id.mfs_wang_broadcast_ly);
        // The bar is hidden only after the empty response is handled, so the test waits for GONE.
        TestSupport.idleUntil(() -> bar.getVisibility() == View.GONE);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        MenuBaseActivity home = home("wang_engineer", "Wang@1001");
        // Granted before the clicks so that any shortcut checking for camera permission goes on to
        // start its screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Parallel arrays again. Two different shortcuts both lead to NewHomePageWebView; they
        // differ only in the url extra, which this test does not check.
        int[] ids = {R.id.mfs_top_search_bar_ly, R.id.mfs_notice_ly, R.id.mfs_work_card_iv, R.id.mfs_my_schedule_tv,
                R.id.mfs_signin_iv, R.id.mfs_charge_standard_tv, R.id.mfs_delay_service_iv, R.id.scan_bill_iv,
                R.id.mfs_parts_manage_tv};
        Class<?>[] screens = {BillNewSearchActivity.class, SystemMsgActivity.class, QualificationNewActivity.class,
                TaskCalendarActivity.class, ScanFaceActivity.class, NewHomePageWebView.class,
                NewHomePageWebView.class, BillScanServiceActivity.class, PartsManagementActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.nextStarted(home));
        }
    }

    @Test
    public void feeListOpensInTheHomePageWithTheSignInCookies() throws Exception {
        MenuBaseActivity home = home("wang_engineer", "Wang@1001");
        home.findViewById(R.id.mfs_charge_standard_tv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The recorded intent is used to build the web page activity, so it runs with the extras
        // that the shortcut set.
        NewHomePageWebView page = Robolectric.buildActivity(NewHomePageWebView.class, intent).setup().get();

        String url = "https://fuwu.m.jd.com/masterWang/feeList";
        assertEquals(url, shadowOf((WebView) page.findViewById(com.jd.mrd.jdhelp.base.R.id.webview_content)).getLastLoadedUrl());
        // The A2 token from the sign-in helper must appear as the pt_key cookie for the page's
        // url. The assertion message prints the whole cookie string on failure, and a null token
        // fails outright.
        String a2 = LoginManager.getHelper(RuntimeEnvironment.getApplication()).getA2();
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, a2 != null && cookies.contains("pt_key=" + a2));
    }

    @Test
    public void registeredPromoterGetsThePromotionScreen() throws Exception {
        MenuBaseActivity home = home("wang_engineer", "Wang@1001");
        home.findViewById(R.id.service_promote_iv).performClick();
        String[] started = new String[1];
        // The promotion screen starts only after a backend check, so the test polls for the next
        // started activity. The one-element array lets the lambda hand the class name out.
        TestSupport.idleUntil(() -> (started[0] = TestSupport.nextStarted(home)) != null);
        assertEquals(ServicePromotionActivity.class.getName(), started[0]);
    }

    @Test
    public void unregisteredEngineerIsInvitedWithTheCodeCopied() throws Exception {
        // This second account is not a registered promoter, so the tap yields an invite dialog
        // instead of a screen.
        MenuBaseActivity home = home("wang_both", "Wang@1002");
        home.findViewById(R.id.service_promote_tv).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) invite.findViewById(R.id.tv_content)).getText().toString().contains("LM1002"));

        // The second dialog button copies the code to the clipboard and then tries to open the
        // external app.
        invite.findViewById(R.id.tv_btn_2).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LM1002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // No WeChat on this device: the mini program is not opened.
        assertEquals("请先安装或升级微信版本！", ShadowToast.getTextOfLatestToast());
        // Nothing was started, since the toast branch was taken instead.
        assertNull(TestSupport.nextStarted(home));
    }

    @Test
    public void eachPositionFixIsReportedToTheServer() throws Exception {
        MenuBaseActivity home = home("wang_engineer", "Wang@1001");
        // Building the home screen starts GpsService, whose intent is the next one recorded on the
        // application shadow.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GpsService.class.getName(), service.getComponent().getClassName());

        // setPackage limits delivery of the broadcast to this app's own receivers.
        Intent fix = new Intent(GpsService.ACTION_LOCATION).setPackage(home.getPackageName())
                .putExtra(GpsService.EXTRA_LATITUDE, 39.78).putExtra(GpsService.EXTRA_LONGITUDE, 116.56);
        home.sendBroadcast(fix);
        // A fix without its coordinates is not sent.
        home.sendBroadcast(new Intent(GpsService.ACTION_LOCATION).setPackage(home.getPackageName()));
        JSONArray locations = Backend.store().list("engineerLocations");
        // Waits for the first entry, then idles once more so that a second report, if one were
        // sent, would also have arrived before the count is checked.
        TestSupport.idleUntil(() -> !locations.isEmpty());
        TestSupport.idle();

        assertEquals(1, locations.size());
        JSONObject location = locations.getJSONObject(0);
        assertEquals("wang_engineer", location.getString("pin"));
        // Doubles are compared within a tiny tolerance after their round trip through JSON.
        assertEquals(39.78, location.getDoubleValue("latitude"), 1e-9);
        assertEquals(116.56, location.getDoubleValue("longitude"), 1e-9);
    }
}
