/*
 * Serializable entry used for two things: a reason offered by the config, and a fee the engineer
 * has entered. Which fields matter depends on that use. Code and name come from the config, while
 * amount and remark may be edited or entered.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * One exception fee: a reason of the config (code, name, preset amount, whether the amount may be changed: 1 yes) or a fee the engineer added with its amount and remark.
 */
public class ExceptionFeeResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String exceptionCode;
    private String exceptionName;
    /**
     * Primitive, so a reply without the field reads 0, which is not 1. The preset amount then
     * stays fixed.
     */
    private int isAllowModify;
    /**
     * Text, not a number. For example, a preset "50" edited to "80.5" stays a String until parsed,
     * and nothing here checks it is numeric.
     */
    private String exceptionFee;
    /**
     * Written by the engineer for an added fee; config entries may leave it null.
     */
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

    public int getIsAllowModify() {
        return isAllowModify;
    }

    public void setIsAllowModify(int isAllowModify) {
        this.isAllowModify = isAllowModify;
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
