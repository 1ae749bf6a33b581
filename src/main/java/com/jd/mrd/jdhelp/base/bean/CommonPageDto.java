/*
 * Paging argument for JSF calls.
 */
package com.jd.mrd.jdhelp.base.bean;

/**
 * Page of a paged JSF call: which page and how many rows a page holds.
 */
public class CommonPageDto {

    /**
     * Boxed so it can stay null when the no-argument constructor is used, unlike pageSize, which
     * defaults to 0.
     */
    private Integer currentPage;
    private int pageSize;

    public CommonPageDto() {
    }

    /**
     * The given page, with the page size left for the request to fill in.
     */
    public CommonPageDto(int currentPage) {
        // pageSize stays 0 until setPageSize is called.
        this.currentPage = currentPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
