/*
 * Tests BaseActivity through TitledActivity, a subclass that shows the base title bar layout, sets
 * a title and records the text of each MessageEvent it receives through EventBus. One test checks
 * the title, the visible back area, showToast, and that clicking the back area finishes the
 * screen. The other posts one event while the screen exists and one after it is destroyed. Only
 * the first may arrive, and the screen must end up unregistered.
 */
package com.jd.mrd.jdhelp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.mrdframework.core.MrdApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MrdApplication.class)
public class BaseActivityTest {

    public static class TitledActivity extends BaseActivity {
        final List<Object> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.base_title_bar);
            // The title is set before initTitleBar, and the first test expects it on the bar in
            // this order.
            setBarTitle("Orders");
            initTitleBar();
        }

        @Override
        @Subscribe
        public void onEvent(MessageEvent event) {
            events.add(event.getMessage());
        }
    }

    @Test
    public void titleBarShowsTitleAndItsBackButtonActsAsBackKey() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertEquals("Orders", ((TextView) activity.findViewById(R.id.tv_bar_titel_titel)).getText().toString());
        assertEquals(View.VISIBLE, activity.backLayout.getVisibility());

        activity.showToast("saved", Toast.LENGTH_SHORT);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        activity.backLayout.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageEventsReachTheScreenOnlyWhileItExists() {
        ActivityController<TitledActivity> controller = Robolectric.buildActivity(TitledActivity.class).setup();
        TitledActivity activity = controller.get();
        // EventBus delivers on the posting thread by default, so the event is recorded before the
        // next line runs.
        EventBus.getDefault().post(new MessageEvent(100, "first"));
        // Running the full teardown lifecycle must unregister the screen, so the later post
        // reaches nothing.
        controller.pause().stop().destroy();
        EventBus.getDefault().post(new MessageEvent(100, "late"));
        assertEquals(1, activity.events.size());
        assertEquals("first", activity.events.get(0));
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
