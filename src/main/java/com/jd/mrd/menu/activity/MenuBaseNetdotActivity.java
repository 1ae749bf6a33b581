/*
 * Hosts the main three-tab screen and starts background work once the user reaches it. onCreate
 * builds the tab host from four parallel arrays. initServices then binds push, starts GpsService,
 * logs a stat event and records the first run. Finally the activity asks for storage and location
 * permissions. An EventBus message with id 100 switches to the second tab and re-posts its payload
 * as id 101. Back must be pressed twice within one second to finish all activities and unbind
 * push.
 */
package com.jd.mrd.menu.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.util.ActivityUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.base.util.ServiceUtil;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotBillNewFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.index.fragment.NetDotMenuNewServiceFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.me.NetDotMenuMeFragment;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.view.FragmentTabHost;
import com.jd.mrd.menu.service.GpsService;
import com.jd.push.lib.MixPushManager;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.stat.StatService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MenuBaseNetdotActivity extends BaseActivity {

    private FragmentTabHost tabHost;
    private FragmentManager fragmentManager;
    /**
     * Read in the constructor, before onCreate, so it holds the value from before initServices
     * calls recordFirstRun.
     */
    private boolean firstRun;
    private View[] tabViews;
    private Handler handler = new Handler();
    /**
     * True for one second after the first back press. A second press inside that window exits.
     */
    private boolean exitPending;

    /**
     * Must equal the length of each tab array below. initTabViews sizes tabViews from it, and
     * initTabs reads indices 0 to 2.
     */
    public final int tabCount = 3;
    /**
     * The four arrays are parallel: index i gives tab i its title, icon, tag and fragment class.
     * For example, index 1 is the receipt title and icon, tag "receipt" and NetDotBillNewFragment.
     */
    private int[] tabTitleIds = new int[]{R.string.menu_tab_mainpage, R.string.menu_tab_receipt, R.string.menu_tab_mine};
    private int[] tabIconIds = new int[]{R.drawable.menu_tab_mainpage_icon_selector, R.drawable.menu_tab_receipt_icon_selector, R.drawable.menu_tab_mine_icon_selector};
    private String[] tabTags = new String[]{"mainpage", "receipt", "mine"};
    private Class[] tabFragments = new Class[]{NetDotMenuNewServiceFragment.class, NetDotBillNewFragment.class, NetDotMenuMeFragment.class};

    public MenuBaseNetdotActivity() {
        firstRun = DeviceUtil.isFirstRun();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.MenuBaseNetdotActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_base_new_layout);
        initTabs(savedInstanceState);
        initServices(savedInstanceState);
        initExtras();
        requestPermissions();
    }

    private void requestPermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // The callback ignores which permissions were granted, so nothing here depends on the
        // outcome.
        new PermissionRequester().request(this, new PermissionRequester.Callback() {
            @Override
            public void onResult(List<String> got) {
                // 权限申请完成
            }
        }, permissions);
    }

    public void initExtras() {

    }

    public void initTabs(Bundle savedInstanceState) {
        //初始化tab
        fragmentManager = getSupportFragmentManager();
        tabHost = findViewById(R.id.tabhost);
        tabHost.setup(this, fragmentManager, R.id.main_fragment);
        tabHost.getTabWidget().setDividerDrawable(null);
        // Indicator views have to exist before the addTab calls below read tabViews.
        initTabViews();
        tabHost.addTab(tabHost.newTabSpec(tabTags[0]).setIndicator(tabViews[0]), tabFragments[0], null);
        tabHost.addTab(tabHost.newTabSpec(tabTags[1]).setIndicator(tabViews[1]), tabFragments[1], null);
        tabHost.addTab(tabHost.newTabSpec(tabTags[2]).setIndicator(tabViews[2]), tabFragments[2], null);
    }

    @Override
    @Subscribe
    public void onEvent(MessageEvent event) {
        if (event.getMessageId() == 100) {
            // Index 1 is the receipt tab.
            tabHost.setCurrentTab(1);
            // Posting through the handler runs the re-post on a later turn of the main looper,
            // after setCurrentTab has returned, not inside this event dispatch. The payload is
            // carried over unchanged under id 101.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEvent(101, event.getMessage()));
                }
            });
        }
    }

    public void initTabViews() {
        tabViews = new View[tabCount];
        for (int i = 0; i < tabViews.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.menu_tab_item, null);
            TextView textView = view.findViewById(R.id.tab_text);
            textView.setText(getResources().getString(tabTitleIds[i]));
            ImageView img = view.findViewById(R.id.tab_img);
            img.setImageResource(tabIconIds[i]);
            tabViews[i] = view;
        }
    }

    public void initServices(Bundle savedInstanceState) {
        MixPushManager.bindClientId(this, DeviceUtil.getClientId());
        // 开启定位服务
        ServiceUtil.startService(this, new Intent(this, GpsService.class));

        // 腾讯TP 基信息收集；
        StatService.trackCustomKVEvent(this, "WebsiteLogin", null);

        // recordFirstRun is called only when the constructor saw a first run.
        if (firstRun) {
            DeviceUtil.recordFirstRun();
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at time t sets the flag and schedules a reset at t+1000 ms. A
        // second press at t+600 finds the flag true and exits. A press at t+1200 starts the cycle
        // again.
        if (!exitPending) {
            exitPending = true;
            showToast("再按一次退出程序", Toast.LENGTH_SHORT);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1000L);
        } else {
            // finishAll closes the other activities too. Push is unbound with the same client id
            // that initServices bound.
            ActivityUtil.finishAll();
            MixPushManager.unBindClientId(this, DeviceUtil.getClientId());
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
