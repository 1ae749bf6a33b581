/*
 * Builds five tabs in onCreate from four parallel arrays that share one index: title, icon, tag
 * and fragment class. FragmentTabHost swaps the tab fragments inside R.id.main_fragment, and only
 * the apps tab gets an arguments bundle. A single main-thread Handler serves both the event relay
 * and the exit timer. Back needs two presses within a second: the first shows a toast and arms
 * exitPending.
 */
package com.jd.mrd.menu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.util.ActivityUtil;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.view.FragmentTabHost;
import com.jd.mrd.menu.fragment.MenuAppsFragment;
import com.jd.mrd.menu.fragment.MenuBillFragment;
import com.jd.mrd.menu.fragment.MenuMeFragment;
import com.jd.mrd.menu.fragment.MenuNewCollegeFragment;
import com.jd.mrd.menu.fragment.MenuNewServiceFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The engineer's home, entry screen of the main module (jdhelp_00000): a bottom tab bar over the
 * tab fragments. Message 100 (sent by the service tab's counters with the counter type) turns to
 * the bill tab and hands the type on as message 101, which picks the list there.
 */
public class MenuBaseActivity extends BaseActivity {

    public static final String TAB_MAINPAGE = "mainpage";
    public static final String TAB_RECEIPT = "receipt";
    public static final String TAB_COLLEGE = "college";
    public static final String TAB_APPS = "apps";
    public static final String TAB_MINE = "mine";

    /**
     * The four arrays must keep the same length and order, because index i of each describes the
     * same tab and the tabs are added in that order.
     */
    private final int[] tabTitleIds = new int[]{R.string.menu_tab_mainpage, R.string.menu_tab_receipt,
            R.string.menu_tab_college, R.string.menu_tab_apps, R.string.menu_tab_mine};
    private final int[] tabIconIds = new int[]{R.drawable.menu_tab_mainpage_icon_selector,
            R.drawable.menu_tab_receipt_icon_selector, R.drawable.menu_tab_college_icon_selector,
            R.drawable.menu_tab_apps_icon_selector, R.drawable.menu_tab_mine_icon_selector};
    private final String[] tabTags = new String[]{TAB_MAINPAGE, TAB_RECEIPT, TAB_COLLEGE, TAB_APPS, TAB_MINE};
    private final Class[] tabFragments = new Class[]{MenuNewServiceFragment.class, MenuBillFragment.class,
            MenuNewCollegeFragment.class, MenuAppsFragment.class, MenuMeFragment.class};

    private FragmentTabHost tabHost;
    /**
     * Created during construction on the main thread, so the tasks posted to it run there.
     */
    private final Handler handler = new Handler();
    /**
     * True for one second after the first back press.
     */
    private boolean exitPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_base_new_layout);
        tabHost = findViewById(R.id.tabhost);
        // setup must come before any addTab; the tab fragments go into R.id.main_fragment.
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_fragment);
        // Removes the divider lines between the tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
        // The apps tab's menu (BaseMenuFragment) reads its menu code from its arguments.
        Bundle appsArguments = new Bundle();
        appsArguments.putString("menuCode", TAB_APPS);
        for (int i = 0; i < tabTags.length; i++) {
            // For i = 3 the tag is TAB_APPS, so MenuAppsFragment gets appsArguments; every other
            // tab gets null.
            tabHost.addTab(tabHost.newTabSpec(tabTags[i]).setIndicator(tabView(i)), tabFragments[i],
                    TAB_APPS.equals(tabTags[i]) ? appsArguments : null);
        }
    }

    private View tabView(int i) {
        // Inflated with a null parent because the tab host attaches the indicator view itself.
        View view = getLayoutInflater().inflate(R.layout.menu_tab_item, null);
        ((TextView) view.findViewById(R.id.tab_text)).setText(tabTitleIds[i]);
        ((ImageView) view.findViewById(R.id.tab_img)).setImageResource(tabIconIds[i]);
        return view;
    }

    public String getCurrentTabTag() {
        // The tag of the shown tab, one of the TAB_ constants.
        return tabHost.getCurrentTabTag();
    }

    @Override
    @Subscribe
    public void onEvent(MessageEvent event) {
        // Messages with any other id are ignored here.
        if (event.getMessageId() == 100) {
            tabHost.setCurrentTabByTag(TAB_RECEIPT);
            // Posted, so 101 goes out after the tab switch has put the bill fragment in place.
            final Object type = event.getMessage();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEvent(101, type));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // A second back press within a second closes the app.
        if (!exitPending) {
            exitPending = true;
            showToast(getString(R.string.menu_exit_again), Toast.LENGTH_SHORT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second after the first press and resets the double-press check.
                    exitPending = false;
                }
            }, 1000L);
        } else {
            // ActivityUtil.finishAll is called before the default back handling finishes this
            // screen.
            ActivityUtil.finishAll();
            super.onBackPressed();
        }
    }
}
