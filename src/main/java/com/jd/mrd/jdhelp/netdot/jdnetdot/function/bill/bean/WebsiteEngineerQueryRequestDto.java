/*
 * A plain holder for an engineer lookup: the bill by number and type and two date strings, with
 * getters and setters only.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import java.io.Serializable;

/**
 * Asks for the engineers a bill can be assigned to, with the dates the workload is counted on.
 */
public class WebsiteEngineerQueryRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private int billType;
    /**
     * Both dates are plain strings with no format check. The engineer list adapter shows one
     * workload line per date and hides the line for a date that is null or empty.
     */
    private String expectDate;
    private String reserveDate;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }
}
