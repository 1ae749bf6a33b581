/*
 * Holds a cancel request as plain fields: the bills, a reason code and a remark. The
 * pending-appointment list hands the cancel screen a list of the same NetDotBillRequestDto entries
 * this request holds.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import java.io.Serializable;
import java.util.List;

/**
 * Cancels the service of one or more bills.
 */
public class NetDotCancelServiceRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each entry names a bill by number and type.
     */
    private List<NetDotBillRequestDto> billRequestDtoList;
    private String cancelReasonCode;
    private String cancelRemark;

    public List<NetDotBillRequestDto> getBillRequestDtoList() {
        return billRequestDtoList;
    }

    public void setBillRequestDtoList(List<NetDotBillRequestDto> billRequestDtoList) {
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
