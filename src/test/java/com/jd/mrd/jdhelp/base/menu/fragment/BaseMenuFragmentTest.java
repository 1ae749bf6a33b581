/*
 * Mounts a test subclass of BaseMenuFragment in a real activity, taps each of its five grid cells
 * in turn and checks what every tap leads to. The subclass supplies the menu list and records
 * every call to its hooks in one events list, so the list shows the order in which the fragment
 * reacted. The application's queue of started activities then shows which taps launched a screen.
 * The menus differ in appId, open, canUse and call, so each cell takes a different branch.
 */
package com.jd.mrd.jdhelp.base.menu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.menu.bean.MenuBean;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.MyServiceMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** A module's menu page on BaseMenuFragment: the grid of its menus and what a tap on each does. */
@RunWith(RobolectricTestRunner.class)
public class BaseMenuFragmentTest {

    /**
     * Records hook calls as strings instead of acting on them, so the test can compare the whole
     * sequence at once.
     */
    public static class ServiceMenuFragment extends BaseMenuFragment {
        /**
         * Filled by onMenuItemStarted, showMessage and the local menu's after action, in the order
         * the fragment calls them.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onMenuItemStarted(Object... params) {
            // The test expects "started 0" for the first cell, so params[1] carries the tapped
            // position.
            events.add("started " + params[1]);
        }

        @Override
        public List<MenuBean> loadMenus() {
            // The fragment passes these entries on as extras of the intent it starts, which is how
            // the test later finds "from" set to "menu".
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "menu");
            // This menu is not open but is a call with an after action. Its tap runs that action
            // with position 3 instead of giving the no-permission notice that the closed cell 2
            // gets.
            MenuBean local = menu("扫一扫", "local", false, true);
            local.setCall(true);
            local.setAfter(args -> events.add("local " + args[1]));
            // The only cell that is open, usable and has an appId; its tap starts
            // MyServiceMainActivity.
            MenuBean service = menu("我的服务", "jdhelp_00002", true, true);
            service.setParameterMap(params);
            // The order fixes the positions the test taps: 0 service, 1 no appId, 2 closed, 3
            // local, 4 unusable.
            return Arrays.asList(service, menu("培训", null, true, true), menu("配件", "jdhelp_00009", false, true),
                    local, menu("停用", "jdhelp_00005", true, false));
        }

        /**
         * Sets only the four fields the fragment branches on; everything else keeps MenuBean's
         * defaults.
         */
        private static MenuBean menu(String name, String appId, boolean open, boolean canUse) {
            MenuBean menu = new MenuBean();
            menu.setMenu_name(name);
            menu.setAppId(appId);
            menu.setOpen(open);
            menu.setCanUse(canUse);
            return menu;
        }

        @Override
        public void showMessage(Object... info) {
            // Only the first argument is kept; for every message the test expects, that argument
            // is the text.
            events.add("message " + info[0]);
        }
    }

    @Test
    public void tapsStartTheModuleRunTheLocalActionOrExplainWhyNot() {
        // BaseActivity supplies the support fragment manager and the android.R.id.content
        // container the fragment is added to.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ServiceMenuFragment fragment = new ServiceMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putString("menuCode", "install");
        // The where text comes back as the first recorded message, ahead of the first start.
        arguments.putString("where", "来自推送");
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so its views, including menuGridView,
        // exist when the next lines run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work the fragment posted to the main looper while starting, so the grid's adapter
        // is in place before it is counted.
        ShadowLooper.idleMainLooper();

        GridView grid = fragment.menuGridView;
        // All five menus are shown, the unusable one too; canUse only changes what a tap does.
        assertEquals(5, grid.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // Each cell gets a fresh view from the adapter, and performItemClick hands position
            // and id to the grid's item click listener, the same path a real tap takes.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        // Tap 1 has no appId and gets the not-yet-available notice, tap 2 is closed and gets the
        // no-permission notice, and tap 4 adds nothing at all.
        assertEquals(Arrays.asList("message 来自推送", "started 0", "message 敬请期待！", "message 没有当前模块权限！", "local 3"),
                fragment.events);
        // Only tap 0 leaves an intent in the queue, and its parameter map arrives as string
        // extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyServiceMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("menu", started.getStringExtra("from"));
        // Reading the queue a second time gives null, so no tap after the first started another
        // activity.
        assertNull("the disabled menu starts nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
