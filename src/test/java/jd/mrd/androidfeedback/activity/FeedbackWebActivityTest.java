/*
 * Builds the feedback page with an InLoginFeedbackBean under the "feedback_bean" extra. It checks
 * that the WebView loads the feedback index URL, that pin and wskey cookies are set for that host,
 * and that the history button starts FeedbackHistoryWebActivity. Built with no bean, the page
 * finishes at once and shows an error toast.
 */
package jd.mrd.androidfeedback.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jd.mrd.androidfeedback.R;
import jd.mrd.androidfeedback.bean.InLoginFeedbackBean;

@RunWith(RobolectricTestRunner.class)
public class FeedbackWebActivityTest {

    @Test
    public void signedInUserGetsTheFeedbackPageWithCookies() {
        InLoginFeedbackBean bean = new InLoginFeedbackBean();
        bean.setPin("engineer01");
        bean.setWskey("k1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackWebActivity.class).putExtra("feedback_bean", bean);
        FeedbackWebActivity activity = Robolectric.buildActivity(FeedbackWebActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.mrd_web_feedback_webview);
        // The loaded URL is compared with a fixed host and port, not a gateway set by the test.
        assertEquals("http://127.0.0.1:8018/feedback/index.html", shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie("http://127.0.0.1:8018");
        // Both values have to be in the cookie string for the host, and the whole string is the
        // failure message.
        assertTrue(cookies, cookies.contains("pin=engineer01") && cookies.contains("wskey=k1"));

        activity.findViewById(R.id.mrd_web_feedback_title_history_rl).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackHistoryWebActivity.class.getName(), history.getComponent().getClassName());
    }

    @Test
    public void missingBeanClosesThePage() {
        FeedbackWebActivity activity = Robolectric.buildActivity(FeedbackWebActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // The error toast text is compared literally.
        assertEquals("数据错误，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
