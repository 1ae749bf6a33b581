/*
 * Describes one row of a user-defined box: a label, an icon resource id, an optional view to show,
 * a second text with its colour kept as a String, a click callback and whether to draw a divider
 * line. It only stores what callers set; no field is checked, derived or copied.
 */
package com.jd.mrd.jdhelp.base.menu.bean;

import android.view.View;

import com.jd.mrd.jdhelp.base.menu.listener.IMenuMeOnclickItem;

/**
 * 类描述：用户自定义盒子item
 */
public class MeBean {
    private String text;
    private int icon_id;
    private View showView;
    private String text_other;
    private String text_other_color;
    /**
     * The divider stays off unless a caller turns it on.
     */
    private boolean isShowDividingLine = false;

    public int getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Click callback for this row; it stays null unless a caller sets one.
     */
    private IMenuMeOnclickItem mIMenuMeOnclickItem;

    public IMenuMeOnclickItem getIMenuMeOnclickItem() {
        return mIMenuMeOnclickItem;
    }

    public void setIMenuMeOnclickItem(IMenuMeOnclickItem mIMenuMeOnclickItem) {
        this.mIMenuMeOnclickItem = mIMenuMeOnclickItem;
    }

    public View getShowView() {
        return showView;
    }

    public void setShowView(View showView) {
        this.showView = showView;
    }

    public String getText_other() {
        return text_other;
    }

    public void setText_other(String text_other) {
        this.text_other = text_other;
    }

    public String getText_other_color() {
        return text_other_color;
    }

    public void setText_other_color(String text_other_color) {
        this.text_other_color = text_other_color;
    }

    public boolean isShowDividingLine() {
        return isShowDividingLine;
    }

    public void setShowDividingLine(boolean isShowDividingLine) {
        this.isShowDividingLine = isShowDividingLine;
    }
}
