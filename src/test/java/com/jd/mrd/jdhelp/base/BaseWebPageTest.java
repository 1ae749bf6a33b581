/*
 * Tests BaseWebPage's web client through Page, a subclass that stores the last finished URL. The
 * test configures a new WebView and then calls BaseWebViewClient directly. An https URL is left
 * for the view to load. A tel: URL is handed off as an ACTION_VIEW intent with the same data.
 * onPageFinished reaches the page's hook.
 */
package com.jd.mrd.jdhelp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseWebPageTest {

    public static class Page extends BaseWebPage {
        String finished;

        @Override
        public void onPageFinished(WebView view, String url) {
            finished = url;
        }
    }

    @Test
    public void webLinksStayInThePageOthersGoToTheirAppAndEventsReachTheHooks() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        WebView webView = new WebView(page);
        page.configWebView(webView);
        // Created with page.new, so the client is bound to this page and its callbacks reach this
        // page's hooks.
        BaseWebPage.BaseWebViewClient client = page.new BaseWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/a"));
        // True means the WebView does not load the link itself. The intent checked next shows
        // where the link went instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:13800138000"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        client.onPageFinished(webView, "https://example.com/a");
        assertEquals("https://example.com/a", page.finished);
    }
}
