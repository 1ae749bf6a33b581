/*
 * Shows four bill lists as ViewPager pages tied to a TabLayout and reloads whichever page's tab is
 * chosen. Filter or sort conditions reach a page by being stored as the tag of its tab by onEvent
 * (message id 101). selectTab reads that tag, passes it to the page's own reload method, then
 * clears it so the conditions apply once. A search icon opens a popup whose choices start the bill
 * search screen in one of two modes, and that popup is dismissed when the fragment pauses.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillConditionsMessage;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotBillSearchActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBillPagerAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.BillPopupWindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class NetDotBillNewFragment extends BaseFragment implements NetDotPendingApponitFragment.Callback {
    private ImageView searchImageView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NetDotBillPagerAdapter pagerAdapter;
    private ArrayList<BaseFragment> fragments;
    /**
     * The page fragments are kept as fields so selectTab can call each page's reload method
     * directly instead of going through the adapter.
     */
    private NetDotPendingApponitFragment apponitFragment;
    private NetDotPendingDispatchFragment dispatchFragment;
    private NetDotPendingFeedbackFragment feedbackFragment;
    private NetDotPendingCompleteFragment completeFragment;
    private View rootView;
    private BillPopupWindow searchTypePopup;
    /**
     * Index of the last selected tab, 0 to 3; it is set from the tab or from an event before the
     * switch in selectTab reads it.
     */
    private int selectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept when the view is recreated, so the pages and their loaded
        // lists survive; setup runs only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.netdot_fragment_new_bill, container, false);
            initViews(savedInstanceState);
            initData(savedInstanceState);
            setListeners();
        } else {
            // A reused view may still be attached to its previous container, and a view can have
            // only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initData(Bundle savedInstanceState) {

    }

    public void initViews(Bundle savedInstanceState) {
        searchImageView = (ImageView) rootView.findViewById(R.id.netdot_fragment_bill_toSearch_iv);
        tabLayout = (TabLayout) rootView.findViewById(R.id.netdot_fragment_bill_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.netdot_fragment_bill_vp);
        // The order of the adds fixes the page index (0 to appoint, 1 to dispatch, 2 to feedback,
        // 3 to complete), which the switch in selectTab and event tab positions rely on.
        fragments = new ArrayList<>();
        apponitFragment = new NetDotPendingApponitFragment();
        apponitFragment.setCallback(this);
        dispatchFragment = new NetDotPendingDispatchFragment();
        feedbackFragment = new NetDotPendingFeedbackFragment();
        completeFragment = new NetDotPendingCompleteFragment();
        fragments.add(apponitFragment);
        fragments.add(dispatchFragment);
        fragments.add(feedbackFragment);
        fragments.add(completeFragment);
        pagerAdapter = new NetDotBillPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter's pages, so a tab index always equals its page index.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A limit of 4 keeps every other page alive while one is shown, so switching tabs does not
        // destroy and rebuild the child fragments.
        viewPager.setOffscreenPageLimit(4);
    }

    public void setListeners() {
        // Clicks go to this fragment's onClick, which compares the view against searchImageView.
        searchImageView.setOnClickListener(this);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting also reloads, so tapping the current tab refreshes it, and an event
                // aimed at the already selected tab still delivers its conditions.
                selectTab(tab);
            }
        });
    }

    private void selectTab(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        selectedPosition = tab.getPosition();
        viewPager.setCurrentItem(tab.getPosition());

        // 标签上带的筛选条件，没有筛选和排序时按无条件处理
        BillConditionsMessage billConditionsMessage = null;
        // The tag holds conditions only when onEvent stored a BillConditionsMessage there; a
        // message with neither filter nor sort counts as no conditions, so the page reloads
        // unfiltered.
        Object tagObj = tab.getTag();
        if (tagObj instanceof BillConditionsMessage) {
            billConditionsMessage = (BillConditionsMessage) tagObj;
            if (billConditionsMessage.getFilterCriteria() == null && billConditionsMessage.getSort() == null) {
                billConditionsMessage = null;
            }
        }
        switch (selectedPosition) {
            case 0: // 待预约
                apponitFragment.reload(billConditionsMessage);
                break;
            case 1: //待派工
                dispatchFragment.reloadBills(billConditionsMessage);
                break;
            case 2: //待回访
                // Without conditions the feedback page first drops its stored query, so its reload
                // is unfiltered rather than repeating the previous query.
                if (billConditionsMessage == null) {
                    feedbackFragment.resetQuery();
                }
                feedbackFragment.reloadList(billConditionsMessage);
                break;
            case 3: //已完成
                completeFragment.reload(billConditionsMessage);
                break;
        }
        // Clearing the tag limits the conditions to this one selection; a later tap on the same
        // tab reloads with null.
        tab.setTag(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchImageView) {
            // Both popup actions share this intent and differ only in the searchType extra: 0 from
            // the search item, 1 from the calendar item; the map item starts nothing.
            Intent intent = new Intent(activity, NetDotBillSearchActivity.class);

            // A new popup is built on each tap and kept in searchTypePopup so onPause can dismiss
            // it.
            searchTypePopup = new BillPopupWindow(activity);
            searchTypePopup.setActionListener(new BillPopupWindow.PopupActionListener() {
                @Override
                public void onSearchClick() {
                    intent.putExtra("searchType", 0);
                    startActivity(intent);
                }

                @Override
                public void onCalendarClick() {
                    intent.putExtra("searchType", 1);
                    startActivity(intent);
                }

                @Override
                public void onMapClick() {

                }
            });
            searchTypePopup.showAtAnchor(searchImageView);
        }
    }

    @Override
    @Subscribe
    public void onEvent(MessageEvent event) {
        // Message 101 switches tabs. Its payload is either a BillConditionsMessage naming its tab
        // position or a bare Integer position. Example: a message with tab position 2 tags tab 2
        // with itself and selects it, and the feedback page then reloads with those conditions.
        if (event.getMessageId() == 101) {
            Object msgObj = event.getMessage();
            Integer position = null;
            if (msgObj instanceof BillConditionsMessage) {
                position = ((BillConditionsMessage) msgObj).getTabPosition();
            } else {
                position = (Integer) event.getMessage();
            }

            if (position != null) {
                selectedPosition = position;
                // The tag must be set before select(), because select() runs selectTab through the
                // tab listener, which reads and then clears the tag. An Integer payload becomes
                // the tag too, so selectTab reloads that page without conditions.
                tabLayout.getTabAt(position).setTag(msgObj);
                tabLayout.getTabAt(position).select();
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup exists only after the search icon has been tapped, hence the null check.
        if (searchTypePopup != null) {
            searchTypePopup.dismiss();
        }
    }

}
