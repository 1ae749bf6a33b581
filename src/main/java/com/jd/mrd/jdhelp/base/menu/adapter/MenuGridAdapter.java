/*
 * Fills grid cells from MenuBean items. It reuses convertView, so each cell is inflated once and
 * then bound again for other menus.
 */
package com.jd.mrd.jdhelp.base.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.R;
import com.jd.mrd.jdhelp.base.menu.bean.MenuBean;

import java.util.List;

/**
 * Menu grid cells: the menu's icon and name. Items that cannot be used are dimmed.
 */
public class MenuGridAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<MenuBean> menus;

    public MenuGridAdapter(Context context, List<MenuBean> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public MenuBean getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their old views, so every field below is set on each bind and no
        // value from a previous menu remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.base_item_menu_grid, parent, false);
        }
        MenuBean menu = getItem(position);
        ImageView icon = convertView.findViewById(R.id.iv_menu_icon);
        TextView name = convertView.findViewById(R.id.tv_menu_name);
        // An image id of 0 means no icon. The drawable is cleared so that a recycled cell does not
        // keep the last icon.
        if (menu.getImgBg() != 0) {
            icon.setImageResource(menu.getImgBg());
        } else {
            icon.setImageDrawable(null);
        }
        name.setText(menu.getMenu_name());
        // Alpha is set in both cases for the same reason: a dimmed cell reused for a usable menu
        // must go back to full opacity.
        convertView.setAlpha(menu.isCanUse() ? 1f : 0.4f);
        // The item's own hook runs on every bind, when the item has one.
        if (menu.getShowOther() != null) {
            menu.getShowOther().showOtherView();
        }
        return convertView;
    }
}
