/*
 * Supplies BaseMenuFragment with a menu list built in code and shows its messages as toasts. Two
 * entries share one app id and differ only in the type parameter they pass, which is how the same
 * module opens on different pages.
 */
package com.jd.mrd.menu.fragment;

import android.widget.Toast;

import com.jd.mrd.jdhelp.base.menu.bean.MenuBean;
import com.jd.mrd.jdhelp.base.menu.fragment.BaseMenuFragment;
import com.jd.mrd.menu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home's apps tab: the modules the engineer opens from the menu grid, each started through
 * the micro-app manager by BaseMenuFragment. My service orders (jdhelp_00002) open on the page
 * their "type" picks (1 to book, 2 to report); the furniture pickup list is jdhelp_00003.
 */
public class MenuAppsFragment extends BaseMenuFragment {

    @Override
    public List<MenuBean> loadMenus() {
        List<MenuBean> menus = new ArrayList<MenuBean>();
        menus.add(menu(R.string.menu_bill_pending_appoint, "jdhelp_00002", "1"));
        menus.add(menu(R.string.menu_bill_pending_feedback, "jdhelp_00002", "2"));
        // No type is given, so this entry's MenuBean gets no parameter map at all, not an empty
        // one.
        menus.add(menu(R.string.menu_apps_pick_up, "jdhelp_00003", null));
        return menus;
    }

    private MenuBean menu(int name, String appId, String type) {
        MenuBean menu = new MenuBean();
        menu.setMenu_name(getString(name));
        menu.setImgBg(R.drawable.menu_entry_icon);
        menu.setAppId(appId);
        // Every entry is marked open and usable; nothing here reads a server switch.
        menu.setOpen(true);
        menu.setCanUse(true);
        if (type != null) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("type", type);
            menu.setParameterMap(parameters);
        }
        return menu;
    }

    @Override
    public void showMessage(Object... info) {
        // info[0] is the text, passed through String.valueOf so null or a non-String still shows;
        // an optional info[1] must be an Integer duration or the cast throws, and an empty array
        // throws on info[0].
        showToast(String.valueOf(info[0]), info.length > 1 ? (Integer) info[1] : Toast.LENGTH_SHORT);
    }

    @Override
    public void onMenuItemStarted(Object... params) {
        // The module's screen is open; the grid stays as it is.
    }
}
