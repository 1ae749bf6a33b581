package com.jd.mrd.jdhelp.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Holds one swipe menu button's id, title, icon, background, title size, title color and width.
 * Unset fields stay 0 or null.
 */
public class SwipeMenuItem {
	
    private Context context;
    private int id;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int titleSize;
    private int titleColor;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     *  item的id
     */
    public int getId() {
        return id;
    }

    /**
     *  item的title大小
     */
    public int getTitleSize() {
        return titleSize;
    }

    /**
     *  item的title颜色
     */
    public int getTitleColor() {
        return titleColor;
    }

    /**
     * item的title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取图片
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * 获取背景
     */
    public Drawable getBackground() {
        return background;
    }

    /**
     * 设置背景
     */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * 获取item宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置item宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
