/*
 * Drives the notice list, the headline list and the two web screens under Robolectric against the
 * test backend, signed in as one engineer before each test, with the backend stopped after it. The
 * list tests load a first page, scroll or drag to the bottom to pull the next page, and count
 * adapter rows: ten for a full page and twelve once the short second page arrives. Row counts are
 * polled with TestSupport.idleUntil because pages come back asynchronously. The web tests check
 * the URL each WebView last loaded and the cookies set for it.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.BroadcastResponseDto;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The notice screens: system notices and broadcast headlines a page at a time, and the web pages
 * they open (WangDetailActivity, NewHomePageWebView with the sign-in cookies).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /** Scrolls the list to its end and lets the scroll come to rest. */
    private static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // Smooth scrolling is animated across main-looper frames. The looper is advanced twenty
        // times by 200 ms, four seconds in all, so the scroll can finish on the last row. The
        // final idle then lets any page request that the scroll started run.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        TestSupport.idle();
    }

    @Test
    public void systemNoticesLoadPageByPageUntilTheLastShortPage() throws Exception {
        SystemMsgActivity notices = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.masm_sys_msg_rv);
        // The adapter starts empty while the request is out, so the test waits for the first page.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Ten a page, newest first: the engineer's own notices and those for everyone, no other's.
        assertEquals(10, list.getAdapter().getItemCount());

        // Reaching the last of the ten rows pulls page two. Page two holds the remaining two
        // notices, which gives 12.
        scrollToEnd(list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(12, list.getAdapter().getItemCount());

        // The short page was the last: scrolling on asks for nothing more.
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
        // No toast is shown either, so reaching the end of the list raises no message.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headlineListPagesAndOpensTheHeadlinePage() throws Exception {
        ArrayList<BroadcastResponseDto> given = new ArrayList<>();
        BroadcastResponseDto first = new BroadcastResponseDto();
        first.setTitle("首页的头条");
        given.add(first);
        WangListActivity headlines = Robolectric.buildActivity(WangListActivity.class,
                WangListActivity.newIntent(RuntimeEnvironment.getApplication(), given)).setup().get();
        RecyclerView list = headlines.findViewById(R.id.mwla_broadcast_list_rv);
        // The wait is for more than one row rather than more than zero. That way the single
        // headline handed in through newIntent cannot end the wait before the page arrives.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(10, list.getAdapter().getItemCount());

        scrollToEnd(list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(12, list.getAdapter().getItemCount());

        // The first row is brought back on screen and laid out, so
        // findViewHolderForAdapterPosition(0) is not null. Its click starts WangDetailActivity,
        // and that intent is then used to build the detail screen.
        list.scrollToPosition(0);
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(headlines).getNextStartedActivity();
        assertEquals(WangDetailActivity.class.getName(), detail.getComponent().getClassName());

        WangDetailActivity page = Robolectric.buildActivity(WangDetailActivity.class, detail).setup().get();
        assertEquals("汪汪头条：空调安装旺季服务指南", ((TextView) page.findViewById(R.id.top_bar_title_tv)).getText().toString());
        assertEquals("https://wangmaster.example/news/1",
                shadowOf((WebView) page.findViewById(R.id.awd_web_view)).getLastLoadedUrl());
    }

    @Test
    public void headlineListAsksForThePageOnceWhileItIsComing() throws Exception {
        WangListActivity headlines = Robolectric.buildActivity(WangListActivity.class,
                WangListActivity.newIntent(RuntimeEnvironment.getApplication(), new ArrayList<>())).setup().get();
        RecyclerView list = headlines.findViewById(R.id.mwla_broadcast_list_rv);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // An exact measure and layout 20000 pixels tall fits all ten rows, so the list already
        // sits at its end when the drags come.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Two swipes at the bottom before the second page has come back.
        TestSupport.dragUp(list);
        TestSupport.dragUp(list);
        // The count must be twelve, not twenty-two: the second drag, made while page two is in
        // flight, must not ask for that page again.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= 12);
        TestSupport.idle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void noticePageGetsTheSignInCookies() throws Exception {
        String url = "https://wangmaster.example/notice/1";
        NewHomePageWebView page = Robolectric.buildActivity(NewHomePageWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), NewHomePageWebView.class).putExtra("url", url)).setup().get();

        // The WebView must load the url extra exactly as given.
        assertEquals(url, shadowOf((WebView) page.findViewById(com.jd.mrd.jdhelp.base.R.id.webview_content)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        String a2 = LoginManager.getHelper(RuntimeEnvironment.getApplication()).getA2();
        // The cookie string is the message of each assertion, so a failure shows what was set. The
        // pt_key cookie must carry the A2 token the login helper holds after sign-in.
        assertTrue(cookies, a2 != null && cookies.contains("pt_key=" + a2));
        assertTrue(cookies, cookies.contains("ck_sys_type=android"));
        assertTrue(cookies, cookies.contains("clientInfo="));
    }
}
