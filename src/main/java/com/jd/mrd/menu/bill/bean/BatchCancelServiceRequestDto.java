/*
 * Bundles several bills with one cancel reason code and one free-text remark, so a single request
 * cancels all of them for the same reason. Nothing here checks that the list or the code is
 * filled.
 */
package com.jd.mrd.menu.bill.bean;

import com.jd.mrd.menu.bill.request.BillRequestDto;
import java.io.Serializable;
import java.util.List;

/**
 * Cancels the service of several bills with one reason and remark.
 */
public class BatchCancelServiceRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each entry is one bill; an empty or null list is stored as given.
     */
    private List<BillRequestDto> billRequestDtoList;
    private String cancelReasonCode;
    /**
     * Free text beside the coded reason; it applies to every bill in the list.
     */
    private String cancelRemark;

    public List<BillRequestDto> getBillRequestDtoList() {
        return billRequestDtoList;
    }

    public void setBillRequestDtoList(List<BillRequestDto> billRequestDtoList) {
        this.billRequestDtoList = billRequestDtoList;
    }

    public String getCancelReasonCode() {
        return cancelReasonCode;
    }

    public void setCancelReasonCode(String cancelReasonCode) {
        this.cancelReasonCode = cancelReasonCode;
    }

    public String getCancelRemark() {
        return cancelRemark;
    }

    public void setCancelRemark(String cancelRemark) {
        this.cancelRemark = cancelRemark;
    }
}
