/*
 * Records one reservation outcome shared by several bills. Which of the other fields count depends
 * on reserveResultCode: date and period on success, reason, remark and the message flag on
 * failure, and the next contact time when the outcome is unsure. All fields are strings or boxed,
 * so the ones left unset stay null rather than zero.
 */
package com.jd.mrd.menu.bill.bean;

import com.jd.mrd.menu.bill.request.BillRequestDto;
import java.io.Serializable;
import java.util.List;

/**
 * The reservation result of several bills: succeeded (date and period), failed (reason, whether the customer gets a message) or not sure (next contact time).
 */
public class BatchReserveRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BillRequestDto> billRequestDtoList;
    /**
     * Picks which group of fields applies; this class does not check that the matching fields are
     * filled or that the others are empty.
     */
    private String reserveResultCode;
    /**
     * Text, with no format enforced here; it travels with reservePeriod.
     */
    private String reserveDate;
    private String reservePeriod;
    /**
     * A code, not free text; the free text goes in reserveRemark.
     */
    private String reserveReasonCode;
    private String reserveRemark;
    /**
     * Text like the dates and not parsed here.
     */
    private String nextContactTime;
    /**
     * An Integer rather than a boolean, so it can stay null for outcomes that are not failures.
     */
    private Integer isSendReserveFailMsg;

    public List<BillRequestDto> getBillRequestDtoList() {
        return billRequestDtoList;
    }

    public void setBillRequestDtoList(List<BillRequestDto> billRequestDtoList) {
        this.billRequestDtoList = billRequestDtoList;
    }

    public String getReserveResultCode() {
        return reserveResultCode;
    }

    public void setReserveResultCode(String reserveResultCode) {
        this.reserveResultCode = reserveResultCode;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    public String getReservePeriod() {
        return reservePeriod;
    }

    public void setReservePeriod(String reservePeriod) {
        this.reservePeriod = reservePeriod;
    }

    public String getReserveReasonCode() {
        return reserveReasonCode;
    }

    public void setReserveReasonCode(String reserveReasonCode) {
        this.reserveReasonCode = reserveReasonCode;
    }

    public String getReserveRemark() {
        return reserveRemark;
    }

    public void setReserveRemark(String reserveRemark) {
        this.reserveRemark = reserveRemark;
    }

    public String getNextContactTime() {
        return nextContactTime;
    }

    public void setNextContactTime(String nextContactTime) {
        this.nextContactTime = nextContactTime;
    }

    public Integer getIsSendReserveFailMsg() {
        return isSendReserveFailMsg;
    }

    public void setIsSendReserveFailMsg(Integer isSendReserveFailMsg) {
        this.isSendReserveFailMsg = isSendReserveFailMsg;
    }
}
