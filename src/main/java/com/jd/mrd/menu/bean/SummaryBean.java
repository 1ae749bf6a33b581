/*
 * A response holder for three counters kept as strings. They are shown as received and must be
 * parsed before any arithmetic, and a counter that is absent stays null rather than 0.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * The home counters (BillInfoJsfService.waitDealCountExtend), as the text to show: bills to reserve,
 * bills to give feedback on, bills finished today.
 */
public class SummaryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The counters are independent strings. None is derived from another, so they need not add up
     * to anything.
     */
    private String toBeReserved;
    private String toBeFeedBack;
    private String finishToday;

    public String getToBeReserved() {
        return toBeReserved;
    }

    public void setToBeReserved(String toBeReserved) {
        this.toBeReserved = toBeReserved;
    }

    public String getToBeFeedBack() {
        return toBeFeedBack;
    }

    public void setToBeFeedBack(String toBeFeedBack) {
        this.toBeFeedBack = toBeFeedBack;
    }

    public String getFinishToday() {
        return finishToday;
    }

    public void setFinishToday(String finishToday) {
        this.finishToday = finishToday;
    }
}
