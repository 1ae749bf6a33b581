/*
 * Serializable config listing the exception reasons a bill may charge and the number of proof
 * photos required.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Exception fee config of a bill: the reasons that may be charged and how many photos must prove them.
 */
public class ExceptionFeeConfigResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a reply without it reads 0 photos.
     */
    private int exceptionFeePicNum;
    /**
     * May be null or empty when nothing is configured; check before iterating.
     */
    private List<ExceptionFeeResponseDto> exceptionFeeList;

    public int getExceptionFeePicNum() {
        return exceptionFeePicNum;
    }

    public void setExceptionFeePicNum(int exceptionFeePicNum) {
        this.exceptionFeePicNum = exceptionFeePicNum;
    }

    public List<ExceptionFeeResponseDto> getExceptionFeeList() {
        return exceptionFeeList;
    }

    public void setExceptionFeeList(List<ExceptionFeeResponseDto> exceptionFeeList) {
        this.exceptionFeeList = exceptionFeeList;
    }
}
