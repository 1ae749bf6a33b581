/*
 * Serializable record of one exception fee actually charged. It has code, name, amount and remark,
 * but not the isAllowModify flag that the config entries carry.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * One exception fee charged on a bill: the exception, its amount and a remark.
 */
public class ExceptionFeeItemDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String exceptionCode;
    private String exceptionName;
    /**
     * The amount is a String, so it is parsed wherever it is summed or compared. An empty or
     * non-numeric value is not rejected here, and rounding depends on the reader.
     */
    private String exceptionFee;
    private String exceptionFeeRemark;

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionFee() {
        return exceptionFee;
    }

    public void setExceptionFee(String exceptionFee) {
        this.exceptionFee = exceptionFee;
    }

    public String getExceptionFeeRemark() {
        return exceptionFeeRemark;
    }

    public void setExceptionFeeRemark(String exceptionFeeRemark) {
        this.exceptionFeeRemark = exceptionFeeRemark;
    }
}
