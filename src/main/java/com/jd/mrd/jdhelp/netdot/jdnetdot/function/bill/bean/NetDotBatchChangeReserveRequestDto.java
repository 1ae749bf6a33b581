/*
 * Holds a change-of-reservation request as plain fields with getters and setters: the bills, a
 * reason id, the new date and period, and a remark. Nothing is checked here, and every value other
 * than the list is a string.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import java.io.Serializable;
import java.util.List;

/**
 * Moves the reservation of one or more bills to a new date and period.
 */
public class NetDotBatchChangeReserveRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each entry names one bill by number and type, one NetDotBillRequestDto per bill, as in the
     * other batch requests of this package.
     */
    private List<NetDotBillRequestDto> billRequestDtoList;
    private String changeReserveReasonId;
    /**
     * Date and period are kept as separate strings, like reserveDate and reservePeriod in
     * WebsiteReserveRequestDto.
     */
    private String changeReserveDate;
    private String changeReservePeriod;
    private String changeReserveRemark;

    public List<NetDotBillRequestDto> getBillRequestDtoList() {
        return billRequestDtoList;
    }

    public void setBillRequestDtoList(List<NetDotBillRequestDto> billRequestDtoList) {
        this.billRequestDtoList = billRequestDtoList;
    }

    public String getChangeReserveReasonId() {
        return changeReserveReasonId;
    }

    public void setChangeReserveReasonId(String changeReserveReasonId) {
        this.changeReserveReasonId = changeReserveReasonId;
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

    public String getChangeReserveRemark() {
        return changeReserveRemark;
    }

    public void setChangeReserveRemark(String changeReserveRemark) {
        this.changeReserveRemark = changeReserveRemark;
    }
}
