/*
 * Serializable record of an inspection result. It holds a fault flag, a fault record, and two
 * pairs of authentication result and detail text. All fields are boxed or Strings, so any of them
 * may be null. The class neither joins the results nor checks them against each other.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * The inspection part of a feedback (VioMi bills): whether a fault was found, its record, and the package and check-out authentication results.
 */
public class VioMiFeedBackDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a missing value is null, not 0; compare it with a null-safe check before unboxing.
     */
    private Integer isFault;
    private String faultRecord;
    /**
     * Each result has its own detail string, and a result may be set while its detail stays null.
     */
    private String packageAuthResult;
    private String packageAuthResultDetail;
    private String checkOutAuthResult;
    private String checkOutAuthResultDetail;

    public Integer getIsFault() {
        return isFault;
    }

    public void setIsFault(Integer isFault) {
        this.isFault = isFault;
    }

    public String getFaultRecord() {
        return faultRecord;
    }

    public void setFaultRecord(String faultRecord) {
        this.faultRecord = faultRecord;
    }

    public String getPackageAuthResult() {
        return packageAuthResult;
    }

    public void setPackageAuthResult(String packageAuthResult) {
        this.packageAuthResult = packageAuthResult;
    }

    public String getPackageAuthResultDetail() {
        return packageAuthResultDetail;
    }

    public void setPackageAuthResultDetail(String packageAuthResultDetail) {
        this.packageAuthResultDetail = packageAuthResultDetail;
    }

    public String getCheckOutAuthResult() {
        return checkOutAuthResult;
    }

    public void setCheckOutAuthResult(String checkOutAuthResult) {
        this.checkOutAuthResult = checkOutAuthResult;
    }

    public String getCheckOutAuthResultDetail() {
        return checkOutAuthResultDetail;
    }

    public void setCheckOutAuthResultDetail(String checkOutAuthResultDetail) {
        this.checkOutAuthResultDetail = checkOutAuthResultDetail;
    }
}
