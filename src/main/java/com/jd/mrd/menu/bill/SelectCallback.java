package com.jd.mrd.menu.bill;

/**
 * Implemented by TaskCalendarFragment and given to both list adapters to report the action chosen
 * on a row.
 */
public interface SelectCallback {
    /**
     * callback when an action on a list item is selected
     */
    void onSelected(String value, Integer type, String id);
}
