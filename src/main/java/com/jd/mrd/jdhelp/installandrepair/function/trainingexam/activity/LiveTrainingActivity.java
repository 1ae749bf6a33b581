/*
 * Hosts two pages, offline courses and the user's own live trainings, in a ViewPager driven by a
 * TabLayout, with a scan button in the title bar. The fragments and the pager adapter are created
 * in initViews. The tab listener moves the pager to the chosen tab. Tapping scan opens
 * CaptureActivity with request code 0. A successful result passes the scanned text to
 * CheckInActivity, so scanning leads to a check-in screen.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.fragment.MyLiveTrainingFragment;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.fragment.OfflineCourseFragment;
import com.jd.mrd.scan.CaptureActivity;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;

/**
 * 现场培训
 */
public class LiveTrainingActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView scanView;
    private TrainingPagerAdapter pagerAdapter;
    /**
     * The same list instance is handed to the adapter; its order sets the tab order and must line
     * up with the adapter's pageTitles.
     */
    private ArrayList<BaseFragment> fragments;
    private OfflineCourseFragment offlineFragment;
    private MyLiveTrainingFragment liveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.LiveTrainingActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_activity_new_live_training);
        // Here initViews runs before initData, which only sets up the title bar and its text.
        initViews(savedInstanceState);
        initData(savedInstanceState);
        bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.training_tab);
        viewPager = findViewById(R.id.training_vp);
        scanView = findViewById(R.id.tv_bar_titel_sign);
        fragments = new ArrayList<>();
        offlineFragment = new OfflineCourseFragment();
        liveFragment = new MyLiveTrainingFragment();
        fragments.add(offlineFragment);
        fragments.add(liveFragment);
        // The adapter is built with the activity's support fragment manager and returns the
        // pre-built fragment instances.
        pagerAdapter = new TrainingPagerAdapter(getSupportFragmentManager(), fragments);

        // 设置ViewPager
        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from the adapter's getPageTitle, one tab per fragment.
        tabLayout.setupWithViewPager(viewPager);
        // 设置为固定样式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle("现场培训");
    }

    public void bindListeners() {
        // 绑定事件
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the pager index, which holds because the
                // tabs are generated from the same adapter.
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The scan label shares the activity's onClick, which picks it out by reference.
        scanView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == scanView) {
            // 打开扫描
            Intent intent = new Intent(this, CaptureActivity.class);
            // Request code 0 is the value onActivityResult checks for.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other request code is ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The scanner returns its result as a CharSequence extra "result", which is cast to
            // String for the check-in intent.
            CharSequence scnaResult = data.getCharSequenceExtra("result");
            startActivity(CheckInActivity.createIntent(this, (String) scnaResult));
        }
    }

    /**
     * Serves the fixed fragment list by position and labels each page from pageTitles.
     */
    class TrainingPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<BaseFragment> fragments;

        /**
         * Indexed by page position while the page count comes from fragments.size(), so the two
         * must stay the same length or getPageTitle goes out of bounds.
         */
        private String[] pageTitles = {"线下课程", "我的现场培训"};

        public TrainingPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
