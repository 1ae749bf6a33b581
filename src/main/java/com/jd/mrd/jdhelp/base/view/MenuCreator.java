/*
 * Callback that fills a given SwipeMenu with its menu items.
 */
package com.jd.mrd.jdhelp.base.view;

public interface MenuCreator {

	public void create(SwipeMenu menu);
}
