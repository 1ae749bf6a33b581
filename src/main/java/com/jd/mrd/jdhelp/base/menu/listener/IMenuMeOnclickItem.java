/*
 * Callback a "me" page item runs when tapped, given the tapped view.
 */
package com.jd.mrd.jdhelp.base.menu.listener;

import android.view.View;

/**
 * What a "me" page item (MeBean) does when tapped.
 */
public interface IMenuMeOnclickItem {
    void onClickItem(View view);
}
