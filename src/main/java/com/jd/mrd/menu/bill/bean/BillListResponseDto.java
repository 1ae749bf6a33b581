/*
 * Serializable page of bill rows, with a count and an optional list of bill details. The three
 * fields are independent, and any of them may be null.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of bills with the total count; the same-phone list carries bill details.
 */
public class BillListResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BillInfoResponseDto> result;
    /**
     * The total over all pages, not result.size(), which covers only the page shown; paging has to
     * compare against this value.
     */
    private Integer billCount;
    /**
     * May stay null for lists other than the same-phone one, so read it with a null check.
     */
    private List<BillDetailResponseDto> billDetailResponseDtoList;

    public List<BillInfoResponseDto> getResult() {
        return result;
    }

    public void setResult(List<BillInfoResponseDto> result) {
        this.result = result;
    }

    public Integer getBillCount() {
        return billCount;
    }

    public void setBillCount(Integer billCount) {
        this.billCount = billCount;
    }

    public List<BillDetailResponseDto> getBillDetailResponseDtoList() {
        return billDetailResponseDtoList;
    }

    public void setBillDetailResponseDtoList(List<BillDetailResponseDto> billDetailResponseDtoList) {
        this.billDetailResponseDtoList = billDetailResponseDtoList;
    }
}
