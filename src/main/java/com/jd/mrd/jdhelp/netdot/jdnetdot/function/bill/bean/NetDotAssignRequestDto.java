/*
 * A plain Serializable holder with getters and setters and no checks. Nothing here requires the
 * bill list to be non-empty or the second engineer to be set.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import java.io.Serializable;
import java.util.List;

/**
 * Assigns (or reassigns) one or more bills to a main and an optional second engineer.
 */
public class NetDotAssignRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each entry names one bill by number and type, the same pair the pending-appointment list's
     * billRequest helper copies from a row.
     */
    private List<NetDotBillRequestDto> billRequestDtoList;
    /**
     * Engineer number and name form a pair, and the second pair stays null unless set.
     */
    private String firstEngineerNo;
    private String firstEngineerName;
    private String secondEngineerNo;
    private String secondEngineerName;

    public List<NetDotBillRequestDto> getBillRequestDtoList() {
        return billRequestDtoList;
    }

    public void setBillRequestDtoList(List<NetDotBillRequestDto> billRequestDtoList) {
        this.billRequestDtoList = billRequestDtoList;
    }

    public String getFirstEngineerNo() {
        return firstEngineerNo;
    }

    public void setFirstEngineerNo(String firstEngineerNo) {
        this.firstEngineerNo = firstEngineerNo;
    }

    public String getFirstEngineerName() {
        return firstEngineerName;
    }

    public void setFirstEngineerName(String firstEngineerName) {
        this.firstEngineerName = firstEngineerName;
    }

    public String getSecondEngineerNo() {
        return secondEngineerNo;
    }

    public void setSecondEngineerNo(String secondEngineerNo) {
        this.secondEngineerNo = secondEngineerNo;
    }

    public String getSecondEngineerName() {
        return secondEngineerName;
    }

    public void setSecondEngineerName(String secondEngineerName) {
        this.secondEngineerName = secondEngineerName;
    }
}
