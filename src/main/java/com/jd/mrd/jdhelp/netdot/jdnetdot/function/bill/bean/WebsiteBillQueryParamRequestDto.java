/*
 * Carries the search and sort of a bill list. The pending-appointment list keeps one as its query
 * and, before each page request, overwrites sort with the selected sort key; when no query was
 * applied, it creates an empty one each time.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import java.io.Serializable;

/**
 * Query of a bill list page: keyword or date range, filter and sort.
 */
public class WebsiteBillQueryParamRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dateType;
    private String keyword;
    private String startDate;
    private String endDate;
    /**
     * The pending-appointment list sets this to "expectDateAsc" or "expectDateDesc" before
     * sending, replacing any value the caller set.
     */
    private String sort;
    private String filterCriteria;

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getFilterCriteria() {
        return filterCriteria;
    }

    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }
}
