/*
 * Supplies a ViewPager with a caller-built list of BaseFragment pages and takes each tab title
 * from the TITLES table by position.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jd.mrd.jdhelp.base.BaseFragment;

import java.util.List;

/**
 * Pages of the four bill tabs. The fragments are shown in list order, and the tab titles follow
 * the same positions: pending appointment, pending dispatch, pending feedback, completed. Pages
 * still get setUserVisibleHint, which the bill lists use to close their dropdowns.
 */
public class NetDotBillPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"待预约", "待派工", "待回访", "已完成"};

    private final List<BaseFragment> fragments;

    public NetDotBillPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        // With this behavior every page FragmentPagerAdapter keeps, off-screen pages included, is
        // resumed, rather than only the current page.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a position.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the four titles get an empty title; for example, a fifth fragment at
        // position 4 shows no tab text.
        return position >= 0 && position < TITLES.length ? TITLES[position] : "";
    }
}
