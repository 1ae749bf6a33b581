/*
 * Drives AbbreviatedPrivacyActivity and ShowPrivacyPolicyActivity through their static start
 * methods from a plain caller activity. The intent each caller started is captured and replayed in
 * a new Robolectric controller, because Robolectric records a started activity without launching
 * it. The tests then click the agree and disagree views of the summary and of its confirmation
 * dialog, and check whether the screen is finishing and with which result code. The summary's
 * WebViewClient and the viewer's WebChromeClient are called directly to simulate a tapped link and
 * a received page title.
 */
package com.jd.mrd.privacypolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The privacy summary a new user must agree to, and the page viewer its links open. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    private static final String BRIEF = "breifs/html/brief-wangmaster.html";

    /**
     * Set by each test before it starts a screen, because the started intent is read back from
     * this activity's shadow.
     */
    private Activity caller;

    /** Starts the summary as the app's callers do and returns the running screen. */
    private AbbreviatedPrivacyActivity openSummary() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        AbbreviatedPrivacyActivity.start(caller, BRIEF);
        // start must launch for a result, using request code 10000, so the caller later receives
        // the agree or refuse outcome.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        // Rebuilds the summary from the captured intent, so the path extra it carries is the one
        // the screen reads.
        return Robolectric.buildActivity(AbbreviatedPrivacyActivity.class, started.intent).setup().get();
    }

    @Test
    public void summaryShowsTheShippedAssetPage() throws Exception {
        AbbreviatedPrivacyActivity activity = openSummary();
        WebView web = activity.findViewById(R.id.abbreviated_webview);
        assertEquals("file:///android_asset/" + BRIEF, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open(BRIEF)) {
            // Checks that the asset is actually packaged and readable, not only that its URL was
            // requested.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("隐私政策"));
        }
        activity.onBackPressed();
        // Back is swallowed, so the user has to agree or refuse explicitly.
        assertFalse("back must not dismiss the summary", activity.isFinishing());
    }

    @Test
    public void agreeingFinishesWithOk() {
        AbbreviatedPrivacyActivity activity = openSummary();
        // Agreeing on the summary finishes the screen with RESULT_OK.
        activity.findViewById(R.id.agress_tv).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusingAsksAgainThenFinishesCanceled() {
        AbbreviatedPrivacyActivity activity = openSummary();
        // The first refusal does not finish the screen; it opens a PrivacyPolicyDialog asking
        // again.
        activity.findViewById(R.id.disagress_tv).performClick();
        assertFalse(activity.isFinishing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content_tv);
        assertEquals("您需同意《Wangmaster隐私政策》方可使用本软件", content.getText().toString());

        // Refusing again in the dialog finishes the summary with RESULT_CANCELED.
        dialog.findViewById(R.id.disagress_tv).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void agreeingInTheConfirmationFinishesWithOk() {
        AbbreviatedPrivacyActivity activity = openSummary();
        activity.findViewById(R.id.disagress_tv).performClick();
        // Agreeing in the dialog gives the same OK result as agreeing on the summary.
        ShadowDialog.getLatestDialog().findViewById(R.id.agress_tv).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void linkInTheSummaryOpensThePageViewer() {
        AbbreviatedPrivacyActivity activity = openSummary();
        WebView web = activity.findViewById(R.id.abbreviated_webview);
        String link = "file:///android_asset/" + BRIEF;
        // Returning true means the client handles the link itself by starting the page viewer with
        // the link in the "url" extra, while the summary stays open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("url"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageViewerShowsTheGivenPageAndItsTitle() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "file:///android_asset/" + BRIEF;
        // The viewer needs no result, so its start uses a plain startActivity.
        ShowPrivacyPolicyActivity.start(caller, url);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ShowPrivacyPolicyActivity activity =
                Robolectric.buildActivity(ShowPrivacyPolicyActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.wv_show_web_content);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Simulates the page reporting its title; the viewer copies it into the title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "隐私政策摘要");
        assertEquals("隐私政策摘要",
                ((TextView) activity.findViewById(R.id.tv_bar_titel_titel)).getText().toString());

        // The title bar's back view finishes the viewer.
        activity.findViewById(R.id.lv_bar_titel_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
