/*
 * Serializable reply that groups, for one order, the bills an action covers. It carries their
 * number and their rows. Every field is a plain property with no checks, so any of them may be
 * null.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The bills of one order that an action (button) on one of them handles: how many and which.
 */
public class BillHandleInfoResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    /**
     * Boxed and set on its own, not derived from billInfoList, so the count and the list size can
     * differ and either may be null.
     */
    private Integer billCount;
    private List<BillInfoResponseDto> billInfoList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getBillCount() {
        return billCount;
    }

    public void setBillCount(Integer billCount) {
        this.billCount = billCount;
    }

    public List<BillInfoResponseDto> getBillInfoList() {
        return billInfoList;
    }

    public void setBillInfoList(List<BillInfoResponseDto> billInfoList) {
        this.billInfoList = billInfoList;
    }
}
