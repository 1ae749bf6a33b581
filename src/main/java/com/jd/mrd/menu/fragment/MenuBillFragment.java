/*
 * Hosts the three bill lists in a ViewPager with fixed tabs and lets an EventBus message switch to
 * one and refresh it. addPage fills pageTypes, pageTitles and pages together, so one index names
 * the same page in all three, and pageOfType maps a counter type to that index. The pages and
 * adapter are built once, on first inflation, and reused whenever the view is recreated. onEvent
 * needs viewPager, so messages that arrive before the first onCreateView are dropped.
 */
package com.jd.mrd.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.FinishedNewFragment;
import com.jd.mrd.menu.bill.PendingNewApponitFragment;
import com.jd.mrd.menu.bill.PendingNewFeedbackFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * The engineer's bill tab: the bill lists as pages under a tab row. Message 101 (an Integer, the
 * counter type the service tab sent: 0 to be reserved, 1 to be fed back, 2 finished today) turns to
 * the list of that type and reloads it (the finished list then shows today's bills); a type with no
 * list here leaves the page as it is.
 */
public class MenuBillFragment extends BaseFragment {

    /** Counter type of each page, in page order. */
    private final List<Integer> pageTypes = new ArrayList<>();
    /**
     * Tab titles, parallel to pageTypes.
     */
    private final List<String> pageTitles = new ArrayList<>();
    /**
     * Page fragments, parallel to pageTypes; also the data the pager adapter serves.
     */
    private final List<BaseFragment> pages = new ArrayList<>();

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Held apart from pages so onEvent and the refresh callback can call each list's own reload
     * method.
     */
    private PendingNewApponitFragment apponitFragment;
    private PendingNewFeedbackFragment feedbackFragment;
    private FinishedNewFragment finishedFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is kept across view recreation; it is detached from its old parent first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.menu_fragment_bill, container, false);
            // initViews runs only on first inflation, so the pages and adapter are never rebuilt
            // and the parallel lists never gain duplicates.
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A View can have only one parent, so the container would throw on adding a view
                // still attached to the old one.
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.menu_fragment_bill_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.menu_fragment_bill_vp);
        apponitFragment = new PendingNewApponitFragment();
        // A confirm or change that moved the other bills of an order too: both lists reload.
        apponitFragment.setRefreshCallback(new PendingNewApponitFragment.RefreshCallback() {
            @Override
            public void onDone() {
                // The appointment list reloads at once since the callback comes from that
                // fragment; the feedback list is refreshed only when it is attached.
                apponitFragment.reloadList();
                if (feedbackFragment.isAdded()) {
                    feedbackFragment.refresh();
                }
            }
        });
        // Types 0, 1 and 2 match the counter types carried by message 101; each type appears once,
        // so pageOfType finds a single page.
        addPage(0, getString(R.string.menu_bill_pending_appoint), apponitFragment);
        feedbackFragment = new PendingNewFeedbackFragment();
        addPage(1, getString(R.string.menu_bill_pending_feedback), feedbackFragment);
        finishedFragment = new FinishedNewFragment();
        addPage(2, getString(R.string.menu_bill_finished), finishedFragment);
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps every page resumed and reports which one is shown
        // through setUserVisibleHint instead.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        });
        // The limit equals the page count, so all pages are created with the first layout and kept
        // while the engineer swipes.
        viewPager.setOffscreenPageLimit(pages.size());
        tabLayout.setupWithViewPager(viewPager);
        // MODE_FIXED spreads the tabs across the full width instead of scrolling them.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void addPage(int type, String title, BaseFragment page) {
        pageTypes.add(type);
        pageTitles.add(title);
        pages.add(page);
    }

    /** The page index showing bills of this counter type, or -1 when there is none. */
    public int pageOfType(int type) {
        // indexOf compares the boxed type by equals; for example type 2 returns 2 and type 5
        // returns -1.
        return pageTypes.indexOf(type);
    }

    public int getCurrentPage() {
        // -1 until initViews has run.
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    @Override
    @Subscribe
    public void onEvent(MessageEvent event) {
        // Other message ids, non-Integer payloads and events before the view exists are all
        // ignored.
        if (event.getMessageId() != 101 || !(event.getMessage() instanceof Integer) || viewPager == null) {
            return;
        }
        // For example a payload of 1 gives page 1, the feedback list; a payload of 5 gives -1 and
        // the event is ignored.
        int position = pageOfType((Integer) event.getMessage());
        if (position < 0) {
            return;
        }
        // The page is switched first, so the reload below runs on the list the engineer now sees.
        viewPager.setCurrentItem(position);
        BaseFragment page = pages.get(position);
        if (page == apponitFragment && apponitFragment.isAdded()) {
            apponitFragment.reloadList();
        } else if (page == feedbackFragment && feedbackFragment.isAdded()) {
            feedbackFragment.refresh();
        } else if (page == finishedFragment) {
            finishedFragment.showToday();
        }
    }
}
