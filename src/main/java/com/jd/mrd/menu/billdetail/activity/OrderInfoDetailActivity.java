/*
 * Builds a two-page ViewPager of fee lists and a TabLayout tied to it. The adapter serves a fixed
 * array of fragments made in onCreate and names the tabs from a parallel titles array, so the two
 * arrays must keep the same length and order.
 */
package com.jd.mrd.menu.billdetail.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.billdetail.fragment.MaterialFeesFragment;
import com.jd.mrd.menu.billdetail.fragment.PersonalFeesFragment;

/**
 * The engineer's bill details ("作单明细", opened from the mine tab): the material fees and the
 * personal incentive fees, each a paged list, under a tab row.
 */
public class OrderInfoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_detail);
        setBarTitle(getString(R.string.menu_me_bill_detail));
        initTitleBar();

        // Index i of pages and of titles describe the same tab: material fees first, personal
        // incentive fees second.
        final Fragment[] pages = {new MaterialFeesFragment(), new PersonalFeesFragment()};
        final String[] titles = {getString(R.string.menu_fees_material), getString(R.string.menu_fees_personal)};
        ViewPager viewPager = (ViewPager) findViewById(R.id.order_info_detail_vp);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps offscreen pages below RESUMED, so a page's
        // onResume marks it as the visible one.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager reads these titles to label the tabs.
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.order_info_detail_tab)).setupWithViewPager(viewPager);
    }
}
