/*
 * Carries a request to move one bill's appointment: the bill's number and type, the new date and
 * period, the reason id and a remark. All of these are plain fields behind getters and setters.
 * Date, period and reason are kept as strings, so their format is whatever the caller puts in;
 * nothing here checks or parses them.
 */
package com.jd.mrd.menu.bill.request;

import java.io.Serializable;

/**
 * Moves the appointment of one bill to another date and period, with the reason and a remark.
 */
public class ChangeReserveRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    /**
     * Boxed Integer, so it is null when the caller never set it.
     */
    private Integer billType;
    /**
     * Kept as text, so nothing here checks that it is a valid date.
     */
    private String changeReserveDate;
    private String changeReservePeriod;
    /**
     * The reason is sent as a string id, not as a number, even though it is an id.
     */
    private String changeReserveReasonId;
    private String changeReserveRemark;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public String getChangeReserveDate() {
        return changeReserveDate;
    }

    public void setChangeReserveDate(String changeReserveDate) {
        this.changeReserveDate = changeReserveDate;
    }

    public String getChangeReservePeriod() {
        return changeReservePeriod;
    }

    public void setChangeReservePeriod(String changeReservePeriod) {
        this.changeReservePeriod = changeReservePeriod;
    }

    public String getChangeReserveReasonId() {
        return changeReserveReasonId;
    }

    public void setChangeReserveReasonId(String changeReserveReasonId) {
        this.changeReserveReasonId = changeReserveReasonId;
    }

    public String getChangeReserveRemark() {
        return changeReserveRemark;
    }

    public void setChangeReserveRemark(String changeReserveRemark) {
        this.changeReserveRemark = changeReserveRemark;
    }
}
