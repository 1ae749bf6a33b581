/*
 * Holds one engineer row of an assignment list, as read by NetDotChooseAssignEngineerListAdapter:
 * engineerName becomes the row's name, and the two counts feed its two workload lines.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import java.io.Serializable;

/**
 * An engineer of the service point, with the number of bills already assigned on the expected
 * and the reserved date of the bill being assigned.
 */
public class NetDotAssignEngineerResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String engineerNo;
    private String engineerName;
    private String mobile;
    /**
     * Boxed, so it may be null; the engineer list shows null as 0.
     */
    private Integer expectDateBillCount;
    /**
     * Gets the same null handling as expectDateBillCount, on the reservation-date line.
     */
    private Integer reserveDateBillCount;

    public String getEngineerNo() {
        return engineerNo;
    }

    public void setEngineerNo(String engineerNo) {
        this.engineerNo = engineerNo;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getExpectDateBillCount() {
        return expectDateBillCount;
    }

    public void setExpectDateBillCount(Integer expectDateBillCount) {
        this.expectDateBillCount = expectDateBillCount;
    }

    public Integer getReserveDateBillCount() {
        return reserveDateBillCount;
    }

    public void setReserveDateBillCount(Integer reserveDateBillCount) {
        this.reserveDateBillCount = reserveDateBillCount;
    }
}
