/*
 * Switches Fragments in a container as the TabHost's tabs change. setup must run first to name the
 * FragmentManager and the container. addTab then records a TabInfo for each tab and gives the
 * TabHost an empty content view. Every tab change goes through onTabChanged to switchTo. In one
 * transaction, switchTo attaches or creates the chosen tab's fragment and detaches the others, and
 * the change is then passed to the caller's listener. The current tab's tag is saved and restored
 * with the view state, and fragments kept by the FragmentManager are found again by tag in addTab.
 */
package com.jd.mrd.menu.bill.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are Fragments. The layout gives it the usual @android:id/tabs TabWidget and
 * an @android:id/tabcontent FrameLayout (which stays empty); the fragments go into the container
 * named in setup. The current tab's fragment is attached there, the others are detached (kept by
 * the FragmentManager, view dropped); each is made once, from its class, on first showing, or
 * taken back from the FragmentManager (by the tab's tag) after the activity is recreated.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Bundle keys for the parent's state and for the current tab's tag.
     */
    private static final String STATE_SUPER = "superState";
    private static final String STATE_TAB = "currentTab";

    /**
     * Kept in addTab order; switchTo walks it to pick the tab to show and the ones to detach.
     */
    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * The caller's listener. The TabHost's own listener slot always holds this object instead.
     */
    private OnTabChangeListener outerListener;

    private static final class TabInfo {
        final String tag;
        final Class<?> fragmentClass;
        final Bundle args;
        /**
         * Null until the tab is first shown, or until a fragment with the same tag is found in the
         * FragmentManager.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    /**
     * The tabs' own content: an empty view, as the fragments live in the container.
     */
    private static final class EmptyContent implements TabContentFactory {
        private final Context context;

        EmptyContent(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must come before addTab: finds the TabWidget and tab content, and names the FragmentManager
     * and the container (a view id in the activity) the fragments go into.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // super.setup finds the TabWidget and the tab content frame, which TabHost needs before
        // any tab is added.
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // Goes to super, because this class's override only stores the outer listener.
        super.setOnTabChangedListener(this);
    }

    /**
     * Adds a tab showing a fragment of fragmentClass, made with args as its arguments. The first
     * tab added becomes the current one.
     */
    public void addTab(TabSpec spec, Class<?> fragmentClass, Bundle args) {
        // fragmentManager is set only by setup, so null here means setup was skipped.
        if (fragmentManager == null) {
            throw new IllegalStateException("call setup(Context, FragmentManager, int) before addTab");
        }
        // TabHost needs content for every tab; an empty view is given because the fragment lives
        // in the container.
        spec.setContent(new EmptyContent(context));
        TabInfo info = new TabInfo(spec.getTag(), fragmentClass, args);
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        // getCurrentTab() >= 0 means an earlier tab is already current, so this restored,
        // still-attached fragment must not show alongside it.
        if (info.fragment != null && !info.fragment.isDetached() && getCurrentTab() >= 0) {
            // Brought back attached after a recreation, but another tab is showing.
            fragmentManager.beginTransaction().detach(info.fragment).commitAllowingStateLoss();
        }
        tabs.add(info);
        addTab(spec);
        // Android's TabHost makes the first tab current inside addTab and reports it to
        // onTabChanged; a TabHost that only treats it as current (Robolectric's) does not, so the
        // current tab's fragment is shown here too (no work when it already shows).
        if (info.tag.equals(getCurrentTabTag())) {
            switchTo(info.tag);
        }
    }

    /**
     * The listener is told after the fragments have been switched.
     */
    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        // Not passed to super, because setup already gave super this object as its listener.
        outerListener = listener;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The switch is committed before the outer listener is told; commit() queues the
        // transaction rather than running it at once.
        switchTo(tabId);
        if (outerListener != null) {
            outerListener.onTabChanged(tabId);
        }
    }

    /**
     * Keeps the current tab's tag, so a recreated activity shows the same tab.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // The parent's state goes under its own key, so onRestoreInstanceState can hand it back
        // unchanged.
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        state.putString(STATE_TAB, getCurrentTabTag());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state this class did not save goes to the parent as it is.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
        String tag = bundle.getString(STATE_TAB);
        if (tag != null) {
            // When the tag differs from the current tab, this fires onTabChanged, so the restored
            // tab's fragment is shown.
            setCurrentTabByTag(tag);
        }
    }

    private void switchTo(String tag) {
        // Does nothing before setup, or once the manager is destroyed and a commit would throw.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (TabInfo info : tabs) {
            if (info.tag.equals(tag)) {
                if (info.fragment == null) {
                    // Made through the FragmentFactory from the class name, the same path the
                    // FragmentManager uses to remake fragments.
                    info.fragment = fragmentManager.getFragmentFactory()
                            .instantiate(context.getClassLoader(), info.fragmentClass.getName());
                    info.fragment.setArguments(info.args);
                    transaction.add(containerId, info.fragment, info.tag);
                } else if (info.fragment.isDetached()) {
                    transaction.attach(info.fragment);
                }
            } else if (info.fragment != null && !info.fragment.isDetached()) {
                transaction.detach(info.fragment);
            }
        }
        // A transaction with nothing in it is not committed, for example when the chosen tab
        // already shows and the others are already detached.
        if (transaction.isEmpty()) {
            return;
        }
        // commit() would throw once the state is saved.
        if (fragmentManager.isStateSaved()) {
            // A tab chosen after the activity saved its state: shown now, not kept in that state.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
