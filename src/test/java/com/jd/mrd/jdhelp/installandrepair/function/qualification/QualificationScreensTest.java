/*
 * Opens the engineer's qualification badge screen and the star-rating detail screen against the
 * local Backend, and checks what each shows once the answer arrives. The badge screen shows the
 * masked ID, level, work days and order count, plus the certificate grids and what clicking them
 * opens. The rating screen shows stars, counts and rounded scores. setUp and tearDown set and
 * clear the gateway property and the signing pin around each test. awaitText is the only wait: it
 * idles the main looper until one chosen text view is filled, and the tests then read the other
 * fields, which fill from the same answer.
 */
package com.jd.mrd.jdhelp.installandrepair.function.qualification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.HomePageWebView;

import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.qualification.activity.QualificationNewActivity;
import com.jd.mrd.jdhelp.installandrepair.function.qualification.activity.StarNewActiviy;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import backend.Backend;

/** The badge and rating detail screens, filled from the engineer's qualification on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class QualificationScreensTest {

    @Before
    public void setUp() throws Exception {
        int port = Backend.start(0);
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + port);
        RequestParamSigner.setParams(Collections.singletonMap("pin", "wang_engineer"));
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
        RequestParamSigner.setParams(null);
    }

    /**
     * Casts the found view to TextView, so a wrong id or a view that is not text throws here
     * rather than failing an assertion.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * This wait does not assert. After ten seconds it returns quietly, and the next assertEquals
     * then reports the still-empty text.
     */
    private static void awaitText(Activity screen, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (text(screen, id).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void badgeShowsMaskedIdLevelAndOnlyCertificatesWithPhotos() throws Exception {
        QualificationNewActivity screen = Robolectric.buildActivity(QualificationNewActivity.class).setup().get();
        awaitText(screen, R.id.name_tv);
        assertEquals("王建国", text(screen, R.id.name_tv));
        // Only the middle digits are masked; the first six and the last four are kept.
        assertEquals("110105********1234", text(screen, R.id.document_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_level_lv).getVisibility());
        assertEquals("5星", text(screen, R.id.engineer_level_tv));
        assertEquals("420天", text(screen, R.id.work_day_tv));
        assertEquals("1260单", text(screen, R.id.bill_num_tv));
        // three fixed certifications, then the server's ones that have a photo; empty names skipped
        GridView certified = screen.findViewById(R.id.safety_certified_gv);
        assertEquals(4, certified.getAdapter().getCount());
        assertEquals(3, ((GridView) screen.findViewById(R.id.category_certified_gv)).getAdapter().getCount());

        // Position 0 is one of the three fixed certifications and opens nothing. Position 3 is the
        // first certification from the server and opens its photo in HomePageWebView.
        certified.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        certified.performItemClick(null, 3, 3);
        Intent photo = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomePageWebView.class.getName(), photo.getComponent().getClassName());
        assertEquals("制冷证", photo.getStringExtra("title"));
        // Backend is started afresh on each run and its port varies, so the pattern accepts any
        // digits for the port.
        assertTrue(photo.getStringExtra("url"), photo.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/files/cert-cooling\\.png"));

        screen.findViewById(R.id.user_star_layout).performClick();
        assertEquals(StarNewActiviy.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starsCountsAndRoundedScoresAreShown() throws Exception {
        StarNewActiviy screen = Robolectric.buildActivity(StarNewActiviy.class).setup().get();
        awaitText(screen, R.id.star_num_tv);
        assertEquals("5星", text(screen, R.id.star_num_tv));
        // With five stars, star5 is checked and star6 is not, which pins where the ticked boxes
        // stop.
        assertTrue(((CheckBox) screen.findViewById(R.id.installandrepair_qualification_star5)).isChecked());
        assertTrue(!((CheckBox) screen.findViewById(R.id.installandrepair_qualification_star6)).isChecked());
        assertEquals("1260", text(screen, R.id.complete_service_tv));
        assertEquals("4", text(screen, R.id.low_assess_num_tv));
        // whole numbers, half-even: 87.5 -> 88, -2.5 -> -2, 30.4 -> 30
        assertEquals("88", text(screen, R.id.score_tv));
        assertEquals("-2", text(screen, R.id.low_assess_score_tv));
        assertEquals("30", text(screen, R.id.complete_service_score_tv));
    }
}
