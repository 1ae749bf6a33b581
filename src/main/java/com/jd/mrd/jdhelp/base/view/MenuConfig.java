/*
 * Holds the settings for a radio-button menu: titles, per-item resource ids, colors, the default
 * selection, a change listener and the activity. The color getters treat a stored 0 as unset and
 * return a default instead, so callers should read the getters rather than the fields.
 */
package com.jd.mrd.jdhelp.base.view;

import android.app.Activity;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * 菜单配置
 */
public class MenuConfig {
    private int titleColor;             //标题颜色
    private ArrayList<String> titles;   //标题
    private int contentColor;           //文本颜色
    private int buttonColor;            //按钮颜色
    private int backgroundColor;        //背景颜色
    private boolean enabled;            //是否可用
    private int dividerColor;           //每项的分隔线颜色
    private RadioGroup.OnCheckedChangeListener checkedListener;     // 设置一个RadioGroup里的RadioButton改变的事件监听
    private ArrayList<Integer> itemIds;         //每个选项的资源
    private int selectedPosition;               //默认选中第几个
    private Activity activity;           //上下文

    /**
     * These are the fallbacks the getters below return whenever the matching field is still 0.
     */
    private final int defaultTitleColor = 0xFFFF0000;
    private final int defaultButtonColor = 0xFF888888;
    /**
     * This default is also 0, so getBackgroundColor returns 0 whether or not the field is set.
     */
    private final int defaultBackgroundColor = 0;
    private final int defaultContentColor = 0xFF000000;
    private final int defaultTextSize = 28;
    private final int defaultDividerColor = 0xFF888888;

    /**
     * Lists start empty rather than null and the menu starts enabled; selectedPosition starts at
     * 0, the first item.
     */
    public MenuConfig(){
        titles = new ArrayList<>();
        itemIds = new ArrayList<>();
        enabled = true;
    }
    public int getTitleColor() {
        // A stored 0 is never returned: after setTitleColor(0) this still gives 0xFFFF0000, so 0
        // cannot be chosen as a title color.
        return titleColor==0?defaultTitleColor:titleColor;
    }
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
    public ArrayList<String> getTitles() {
        return titles;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getTitles.
     */
    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public int getContentColor() {
        return contentColor==0?defaultContentColor:contentColor;
    }
    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public int getButtonColor() {
        return buttonColor==0?defaultButtonColor:buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }
    public int getBackgroundColor() {
        return backgroundColor==0?defaultBackgroundColor:backgroundColor;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public int getDividerColor() {
        return dividerColor==0?defaultDividerColor:dividerColor;
    }
    public RadioGroup.OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedListener;
    }
    /**
     * 设置按钮监听
     */
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedListener = onCheckedChangeListener;
    }
    public ArrayList<Integer> getItemIds() {
        return itemIds;
    }

    /**
     * 设置每个选项的资源id
     */
    public void setItemIds(ArrayList<Integer> itemIds) {
        // Like setTitles, this keeps the given list reference; passing null replaces the empty
        // list from the constructor.
        this.itemIds = itemIds;
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置默认选中哪一项
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    public Activity getActivity() {
        return activity;
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
