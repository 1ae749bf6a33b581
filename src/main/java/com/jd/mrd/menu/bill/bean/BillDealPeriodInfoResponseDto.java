/*
 * Groups one visiting period's bills under that period's label as sent by the server. The label is
 * plain text, and nothing here sorts or checks it.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The bills reserved (or waiting for feedback) in one visiting period of a day, e.g. "09:00-11:00".
 */
public class BillDealPeriodInfoResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String period;
    /**
     * Nothing here guards against a null list, so readers must check before iterating.
     */
    private List<BillDealInfoResponseDto> billList;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public List<BillDealInfoResponseDto> getBillList() {
        return billList;
    }

    public void setBillList(List<BillDealInfoResponseDto> billList) {
        this.billList = billList;
    }
}
