/*
 * Holds three nullable values that the event's sender sets and its receiver reads. Nothing here
 * checks that tabPosition lies in 0 to 3, or that the filter and sort belong to that tab.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.bean;

import java.io.Serializable;

/**
 * Opens a bill tab with a preset filter and sort; carried by MessageEvent 100 and 101.
 */
public class BillConditionsMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 to 3, the bill tab to show */
    private Integer tabPosition;
    /** A filter id of that tab, or null */
    private String filterCriteria;
    /** A sort key of that tab, or null */
    private String sort;

    /**
     * Returns the Integer as stored, and unboxing a null one to int throws NullPointerException.
     */
    public Integer getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(Integer tabPosition) {
        this.tabPosition = tabPosition;
    }

    public String getFilterCriteria() {
        return filterCriteria;
    }

    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
