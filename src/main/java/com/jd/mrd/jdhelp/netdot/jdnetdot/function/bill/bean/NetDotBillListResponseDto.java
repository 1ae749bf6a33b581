/*
 * A plain holder for a bill list reply: a count and a list of BillDetailResponseDto entries, with
 * getters and setters only.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillDetailResponseDto;
import java.io.Serializable;
import java.util.List;

/**
 * The customer's bills not yet reserved, with their total count.
 */
public class NetDotBillListResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from the list; nothing here ties it to the list's size.
     */
    private long billCount;
    private List<BillDetailResponseDto> billDetailResponseDtoList;

    public long getBillCount() {
        return billCount;
    }

    public void setBillCount(long billCount) {
        this.billCount = billCount;
    }

    public List<BillDetailResponseDto> getBillDetailResponseDtoList() {
        return billDetailResponseDtoList;
    }

    public void setBillDetailResponseDtoList(List<BillDetailResponseDto> billDetailResponseDtoList) {
        this.billDetailResponseDtoList = billDetailResponseDtoList;
    }
}
