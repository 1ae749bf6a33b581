/*
 * Reschedules several bills at once: one list of bills plus one target date, period, reason id and
 * remark, all kept as text. Nothing here validates the date or period, so their format is whatever
 * the caller sets.
 */
package com.jd.mrd.menu.bill.bean;

import com.jd.mrd.menu.bill.request.BillRequestDto;
import java.io.Serializable;
import java.util.List;

/**
 * Moves the appointments of several bills to one date and period, with the reason and a remark.
 */
public class BatchChangeReserveRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every bill here moves to the same date and period; bills going to different slots need
     * separate requests.
     */
    private List<BillRequestDto> billRequestDtoList;
    private String changeReserveDate;
    private String changeReservePeriod;
    /**
     * A reason id, where the cancel request uses a reason code; the two are separate fields with
     * separate names.
     */
    private String changeReserveReasonId;
    /**
     * Free text kept next to the reason id and shared by all bills in the list.
     */
    private String changeReserveRemark;

    public List<BillRequestDto> getBillRequestDtoList() {
        return billRequestDtoList;
    }

    public void setBillRequestDtoList(List<BillRequestDto> billRequestDtoList) {
        this.billRequestDtoList = billRequestDtoList;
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
