/*
 * Splits one day's bills into a flat list of unreserved bills and a list nested by visiting period
 * for the reserved ones or those waiting for feedback. Both levels hold BillDealInfoResponseDto,
 * so the same row binding works for a bill from either list.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The engineer's bills of one day: those not reserved yet, and those reserved or waiting for feedback grouped by visiting period.
 */
public class BillDealSummaryInfoResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A flat list in the shape UnreservedBillAdapter takes.
     */
    private List<BillDealInfoResponseDto> notReservedList;
    /**
     * Two levels: each entry is a period that holds its own bill list.
     */
    private List<BillDealPeriodInfoResponseDto> reserveOrFeedbackList;

    public List<BillDealInfoResponseDto> getNotReservedList() {
        return notReservedList;
    }

    public void setNotReservedList(List<BillDealInfoResponseDto> notReservedList) {
        this.notReservedList = notReservedList;
    }

    public List<BillDealPeriodInfoResponseDto> getReserveOrFeedbackList() {
        return reserveOrFeedbackList;
    }

    public void setReserveOrFeedbackList(List<BillDealPeriodInfoResponseDto> reserveOrFeedbackList) {
        this.reserveOrFeedbackList = reserveOrFeedbackList;
    }
}
