/*
 * Is the server's answer to an order lookup. The pending-appointment list opens the single-bill
 * screen when billCount is 1, opens the batch screen when it is above 1, and opens nothing
 * otherwise.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import java.io.Serializable;
import java.util.List;

/**
 * The bills of one order that an action can be applied to.
 */
public class NetDotBillHandleInfoResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    /**
     * Read as it is; nothing compares it with the size of billInfoList.
     */
    private int billCount;
    /** 0 keeps every bill of the order selected */
    private int isAllowManualSelect;
    /**
     * The single-bill reservation screen receives the first entry when this list is not empty, and
     * the row the action started on otherwise.
     */
    private List<NetDotBillInfoResponseDto> billInfoList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public int getIsAllowManualSelect() {
        return isAllowManualSelect;
    }

    public void setIsAllowManualSelect(int isAllowManualSelect) {
        this.isAllowManualSelect = isAllowManualSelect;
    }

    public List<NetDotBillInfoResponseDto> getBillInfoList() {
        return billInfoList;
    }

    public void setBillInfoList(List<NetDotBillInfoResponseDto> billInfoList) {
        this.billInfoList = billInfoList;
    }
}
