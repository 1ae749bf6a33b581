/*
 * Checks the first-run flow: three guide pages, a start button shown only on the last page, then
 * the privacy summary started for a result, then sign-in. An OK result records agreement in
 * PageConfig, starts sign-in and finishes the guide. A cancel finishes the guide with no sign-in
 * and no agreement stored. When agreement is already stored, the start button goes straight to the
 * sign-in action. guideToLastPage gives each test the guide on its last page.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.utils.PageConfig;
import com.jd.mrd.mrdAndroidlogin.activity.LoginActivity;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.privacypolicy.AbbreviatedPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The guide pages, then the privacy summary, then sign-in. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** Opens the guide and pages through to its last page. */
    private GuideActivity guideToLastPage() {
        // setup() runs the guide through resume, so the pager and its adapter are in place.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager2 pages = guide.findViewById(R.id.guide_vp);
        View start = guide.findViewById(R.id.activity_guide_start_btn);
        assertEquals(3, pages.getAdapter().getItemCount());
        // smoothScroll false jumps straight to the page. The looper idle after it runs the
        // page-change callback before the button's visibility is read.
        pages.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // On the middle page the start button is still hidden.
        assertEquals(View.GONE, start.getVisibility());
        pages.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        return guide;
    }

    @Test
    public void lastPageLeadsThroughThePrivacySummaryToSignIn() {
        GuideActivity guide = guideToLastPage();
        guide.findViewById(R.id.activity_guide_start_btn).performClick();
        // The privacy summary is started for a result, so it shows up in the for-result queue, not
        // the plain one.
        ShadowActivity.IntentForResult privacy = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(AbbreviatedPrivacyActivity.class.getName(), privacy.intent.getComponent().getClassName());

        // Hands the guide an OK result as if the summary had returned, which runs its result
        // handling.
        shadowOf(guide).receiveResult(privacy.intent, Activity.RESULT_OK, null);
        assertFalse(PageConfig.needShowPrivacy());
        Intent login = shadowOf(guide).getNextStartedActivity();
        // The sign-in intent is resolved through the package manager, since it may name an action
        // rather than a class. The third test shows it carries LoginManager.loginAction.
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(login, 0).activityInfo.name);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void refusingThePrivacySummaryClosesTheGuide() {
        GuideActivity guide = guideToLastPage();
        guide.findViewById(R.id.activity_guide_start_btn).performClick();
        ShadowActivity.IntentForResult privacy = shadowOf(guide).getNextStartedActivityForResult();
        shadowOf(guide).receiveResult(privacy.intent, Activity.RESULT_CANCELED, null);
        assertTrue(guide.isFinishing());
        // Drains every intent the guide started and checks that none is the sign-in action.
        for (Intent started; (started = shadowOf(guide).getNextStartedActivity()) != null; ) {
            assertNotEquals(LoginManager.loginAction, started.getAction());
        }
        // A refusal leaves agreement unrecorded, so the summary is asked for again next time.
        assertTrue(PageConfig.needShowPrivacy());
    }

    @Test
    public void agreedPrivacyGoesStraightToSignIn() {
        // Agreement stored beforehand skips the summary, so the first started intent is sign-in
        // itself.
        PageConfig.setPrivacyAgreed();
        GuideActivity guide = guideToLastPage();
        guide.findViewById(R.id.activity_guide_start_btn).performClick();
        assertEquals(LoginManager.loginAction, shadowOf(guide).getNextStartedActivity().getAction());
        assertTrue(guide.isFinishing());
    }
}
