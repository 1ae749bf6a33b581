/*
 * Checks FragmentTabHost inside a real activity run by Robolectric. The host is given the
 * TabWidget and the tab content frame, which it finds by the platform tabs and tabcontent ids,
 * plus a separate container that receives the fragment views. Tabs are registered with a fragment
 * class and optional arguments. Switching tabs is then checked through the FragmentManager by tag:
 * only the current tab's fragment is attached, with its view parented by the container. The
 * previous fragment is detached rather than removed, so switching back reattaches the same
 * instance.
 */
package com.jd.mrd.menu.bill.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabHostTest {

    /**
     * The smallest fragment that still makes a view, so the test can check which parent the tab
     * host put it under.
     */
    public static class First extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }
    }

    /**
     * A distinct subclass so that instanceof can tell the second tab's fragment from the first.
     */
    public static class Second extends First {
    }

    @Test
    public void currentTabFragmentIsAttachedInTheContainerAndTheOtherDetached() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        // The container needs a real id because setup receives it as an int and fragments are
        // added into it by that id.
        container.setId(View.generateViewId());
        FragmentTabHost tabHost = new FragmentTabHost(activity, null);
        LinearLayout inner = new LinearLayout(activity);
        TabWidget tabs = new TabWidget(activity);
        // The tab host looks up its children by these platform ids. Without them, setup has no
        // widget or content frame to bind.
        tabs.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.tabcontent);
        inner.addView(tabs);
        inner.addView(content);
        tabHost.addView(inner);
        root.addView(container);
        root.addView(tabHost);
        activity.setContentView(root);

        FragmentManager fm = activity.getSupportFragmentManager();
        // setup must come before addTab, since it supplies the manager and container id that the
        // tabs use.
        tabHost.setup(activity, fm, container.getId());
        tabHost.addTab(tabHost.newTabSpec("first").setIndicator(new TextView(activity)), First.class, null);
        Bundle args = new Bundle();
        args.putString("k", "v");
        tabHost.addTab(tabHost.newTabSpec("second").setIndicator(new TextView(activity)), Second.class, args);
        // Tab changes are committed as fragment transactions. Flushing them here lets the lookups
        // below see the result synchronously.
        fm.executePendingTransactions();

        Fragment first = fm.findFragmentByTag("first");
        assertTrue(first != null && !(first instanceof Second));
        assertTrue(first.getView().getParent() == container);
        // Only the current tab is instantiated, so the second tab's fragment does not exist until
        // it is selected.
        assertNull(fm.findFragmentByTag("second"));

        tabHost.setCurrentTab(1);
        fm.executePendingTransactions();
        Fragment second = fm.findFragmentByTag("second");
        assertTrue(second instanceof Second);
        assertTrue("v".equals(second.getArguments().getString("k")));
        assertTrue(second.getView().getParent() == container);
        // The first fragment is detached, not removed, so the same instance is kept for switching
        // back.
        assertTrue(first.isDetached());
        assertFalse(second.isDetached());

        tabHost.setCurrentTab(0);
        fm.executePendingTransactions();
        assertFalse(first.isDetached());
        assertTrue(second.isDetached());
    }
}
