/*
 * Shows a two-tab screen of service orders where the "type" extra chooses between appointment
 * lists and feedback lists, and a TabView and a ViewPager are kept on the same page in both
 * directions. onCreate runs initViews, initData and initListeners in that order, since initData
 * reads the pager's id and the listeners need the views already found. Text typed in the search
 * box is pushed to both page fragments, and activity results are routed to one fragment by request
 * code.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.view.MenuConfig;
import com.jd.mrd.jdhelp.base.view.TabView;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.callback.ResultCallback;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppointmentFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.FeedbackFragment;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务单主页
 */
public class MyServiceMainActivity extends BaseActivity implements TextWatcher,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {

    private TabView tabView;
    private ViewPager contentViewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Backs the pager adapter, holding the first and second page fragments at positions 0 and 1.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Point to the live page fragments, either created by initFragments or found again in the
     * FragmentManager after recreation; onActivityResult and afterTextChanged call into them.
     */
    private BaseFragment firstFragment,secondFragment;
    /**
     * Stays 0 when the extra is absent, so any value other than 1 selects the feedback lists.
     */
    private int type;
    private EditText searchEdit;
    private LinearLayout deleteLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.MyServiceMainActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_repair_layout_my_service_activity);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        tabView = findViewById(R.id.top_tabView);
        contentViewPager = findViewById(R.id.content_list_vp);
        searchEdit = findViewById(R.id.search_edit);
        deleteLayout = findViewById(R.id.delete_layout);
    }

    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        Bundle bundle = getIntent().getExtras();
        // The extra is a string parsed with Integer.valueOf, so "1" gives 1, while a non-numeric
        // string throws NumberFormatException.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("type"))) {
            type = Integer.valueOf(bundle.getString("type"));
        }
        if (type == 1) {
            setBarTitle("待预约");
        } else {
            setBarTitle("待反馈");
        }
        // After recreation the FragmentManager has already restored the pager's fragments under
        // the adapter's tags; reusing them keeps the fragments list pointing at the instances on
        // screen instead of new, unattached copies.
        if (savedInstanceState != null) {
            firstFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(getSwitcherFragmentTag(contentViewPager.getId(), 0));
            secondFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(getSwitcherFragmentTag(contentViewPager.getId(), 1));
        }
        initTabView();
        // New fragments are built only when neither restored fragment was found.
        if (firstFragment == null && secondFragment == null) {
            initFragments();
        }
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        // getItem hands out the prepared instances by position, so page 0 is firstFragment and
        // page 1 is secondFragment.
        pagerAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        contentViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Configures two tabs whose item ids 100 and 200 are the checkedId values matched in
     * onCheckedChanged.
     */
    private void initTabView() {
        MenuConfig menuConfig = new MenuConfig();
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("安装单");
        tabTitles.add("售后服务单");
        ArrayList<Integer> itemIds = new ArrayList<>();
        itemIds.add(100);
        itemIds.add(200);
        menuConfig.setTitles(tabTitles);
        menuConfig.setItemIds(itemIds);
        menuConfig.setOnCheckedChangeListener(this);
        menuConfig.setTitleColor(getResources().getColor(R.color.installandrepair_tab_sider));
        menuConfig.setContentColor(R.drawable.installandrepair_tab_text_selector);
        menuConfig.setButtonColor(getResources().getColor(R.color.installandrepair_my_service_line_color));
        menuConfig.setSelectedPosition((int) getResources().getDimension(R.dimen.installandrepair_my_service_tab_text_size));
        menuConfig.setActivity((Activity) this);
        tabView.setTabViewConfig(menuConfig);
    }

    /**
     * Each fragment gets an int "type" argument: 101 and 103 for appointment lists, 102 and 104
     * for feedback lists. The first of each pair sits on the install-order tab and the second on
     * the after-sales tab, and onActivityResult uses the same numbers as request codes.
     */
    private void initFragments() {
        if (type == 1) {
            firstFragment = new AppointmentFragment();
            secondFragment = new AppointmentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 101);
            firstFragment.setArguments(bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("type", 103);
            secondFragment.setArguments(bundle1);
        } else {
            firstFragment = new FeedbackFragment();
            secondFragment = new FeedbackFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 102);
            firstFragment.setArguments(bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("type", 104);
            secondFragment.setArguments(bundle1);
        }
    }

    /**
     * The delete layout uses this activity as its click listener, handled in onClick.
     */
    public void initListeners() {
        contentViewPager.setOnPageChangeListener(this);
        searchEdit.addTextChangedListener(this);
        deleteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clearing the text fires afterTextChanged, which hides the delete button and sends an
        // empty query to both fragments.
        if (v.getId() == R.id.delete_layout) {
            searchEdit.setText("");
        }
    }

    @Override
    public <T> void onSuccessCallBack(T response, String requestId) {
        super.onSuccessCallBack(response, requestId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab ids 100 and 200 map to pages 0 and 1; any other id leaves the page unchanged.
        switch (checkedId) {
            case 100:
                contentViewPager.setCurrentItem(0);
                break;
            case 200:
                contentViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab strip in step when the user swipes between pages.
     */
    @Override
    public void onPageSelected(int position) {
        tabView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Request codes 101 and 102 go to the first page and 103 and 104 to the second, matching
        // the "type" arguments set in initFragments; other codes get only the base handling.
        switch (requestCode) {
            case 101:
            case 102:
                firstFragment.onActivityResult(requestCode, resultCode, result);
                break;
            case 103:
            case 104:
                secondFragment.onActivityResult(requestCode, resultCode, result);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shows the delete button only while the box holds text, then passes the whole current text to
     * both fragments through ResultCallback, so both pages filter on the same query.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString() != null && !"".equals(s.toString())) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        ((ResultCallback)firstFragment).onResult(s.toString());
        ((ResultCallback)secondFragment).onResult(s.toString());
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives its fragments: "android:switcher:" plus the
     * pager id and the item position. For position 1 this yields "android:switcher:" + id + ":1".
     */
    private String getSwitcherFragmentTag(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
