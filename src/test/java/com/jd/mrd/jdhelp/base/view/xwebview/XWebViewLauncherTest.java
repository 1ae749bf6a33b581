/*
 * Checks XWebViewLauncher, which starts BannerDetailActivity with a url, a title and a request
 * method. open launches from a throwaway activity, takes the intent it queued and builds the
 * target screen from that intent, so the screen runs its own setup as if started for real. The
 * login variant must put pin and A2 from DeviceUtil into the cookies for the page's url; the plain
 * one puts none.
 */
package com.jd.mrd.jdhelp.base.view.xwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.BannerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page launcher: GET pages load, and the signed-in variant hands the session over. */
@RunWith(RobolectricTestRunner.class)
public class XWebViewLauncherTest {

    private static final String URL = "http://127.0.0.1:8080/masterWang/feeList";

    /**
     * withLogin picks startWithLogin with method GET; otherwise start runs with null for the last
     * two arguments.
     */
    private BannerDetailActivity open(boolean withLogin) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (withLogin) {
            XWebViewLauncher.startWithLogin(from, URL, "费用", "GET", null);
        } else {
            XWebViewLauncher.start(from, URL, "费用", null, null);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the screen through create, start and resume before the page and cookies are
        // checked.
        return Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
    }

    @Test
    public void signedInPageGetsTheSession() {
        DeviceUtil.setPin("wang_engineer");
        DeviceUtil.setA2("a2-ticket");
        BannerDetailActivity page = open(true);

        WebView webView = page.findViewById(R.id.banner_detail_web_view);
        // The page loaded is the url passed in, unchanged.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(URL);
        // A2 is carried under the cookie name wskey; if the check fails, the message shows the
        // whole cookie string.
        assertTrue(cookies, cookies.contains("pin=wang_engineer") && cookies.contains("wskey=a2-ticket"));
    }

    @Test
    public void plainPageGetsNoSession() {
        // Cookies are cleared first, so the null result below depends only on this launch.
        CookieManager.getInstance().removeAllCookies(null);
        open(false);
        assertNull(CookieManager.getInstance().getCookie(URL));
    }
}
