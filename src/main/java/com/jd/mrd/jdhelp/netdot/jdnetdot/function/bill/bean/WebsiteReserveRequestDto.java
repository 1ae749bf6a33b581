/*
 * Holds a reservation result for a list of bills as plain fields. When the pending-appointment
 * list reserves one bill on its expected date, it fills only the bill list, result code, date and
 * period, and the other fields stay null.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import java.io.Serializable;
import java.util.List;

/**
 * Result of a reservation for one or more bills. reserveResultCode is "1" reserved, "2" failed,
 * "3" visit time not yet known.
 */
public class WebsiteReserveRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each entry names one bill by billNo and billType, which the fragment's billRequest copies
     * from the row.
     */
    private List<NetDotBillRequestDto> billRequestDtoList;
    private String reserveResultCode;
    /**
     * The fragment copies the bill's expected date into this field unchanged.
     */
    private String reserveDate;
    private String reservePeriod;
    private String reserveRemark;
    private String reserveReasonCode;
    /**
     * Boxed, so it is null unless set, whereas an int field would read 0.
     */
    private Integer isSendReserveFailMsg;
    /**
     * A string like the reservation date; nothing here checks its format.
     */
    private String nextContactTime;

    public List<NetDotBillRequestDto> getBillRequestDtoList() {
        return billRequestDtoList;
    }

    public void setBillRequestDtoList(List<NetDotBillRequestDto> billRequestDtoList) {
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

    public String getReserveRemark() {
        return reserveRemark;
    }

    public void setReserveRemark(String reserveRemark) {
        this.reserveRemark = reserveRemark;
    }

    public String getReserveReasonCode() {
        return reserveReasonCode;
    }

    public void setReserveReasonCode(String reserveReasonCode) {
        this.reserveReasonCode = reserveReasonCode;
    }

    public Integer getIsSendReserveFailMsg() {
        return isSendReserveFailMsg;
    }

    public void setIsSendReserveFailMsg(Integer isSendReserveFailMsg) {
        this.isSendReserveFailMsg = isSendReserveFailMsg;
    }

    public String getNextContactTime() {
        return nextContactTime;
    }

    public void setNextContactTime(String nextContactTime) {
        this.nextContactTime = nextContactTime;
    }
}
