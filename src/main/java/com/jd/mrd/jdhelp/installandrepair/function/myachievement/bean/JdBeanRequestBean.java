/*
 * Holds the query for a JD bean detail page: a date string and two page numbers. They are plain
 * fields with getters and setters and no checks, so unset numbers stay 0 and the date stays null;
 * being Serializable, the bean can travel in an Intent.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myachievement.bean;

import java.io.Serializable;

/**
 * 京东豆明细查询：日期与分页
 */
public class JdBeanRequestBean implements Serializable {
    /** 当前页 */
    private int currentNo;
    /** 每页条数 */
    private int pageNo;
    /** 日期 */
    private String date;

    public int getCurrentNo() {
        return currentNo;
    }

    public void setCurrentNo(int currentNo) {
        this.currentNo = currentNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
