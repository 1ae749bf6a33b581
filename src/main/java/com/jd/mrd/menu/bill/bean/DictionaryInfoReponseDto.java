/*
 * Serializable pair of a code and its display text. Both are Strings, so codes compare as text and
 * "01" is not "1".
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * One dictionary entry (a reason): its code and text.
 */
public class DictionaryInfoReponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dicCode;
    private String dicDesc;

    public String getDicCode() {
        return dicCode;
    }

    public void setDicCode(String dicCode) {
        this.dicCode = dicCode;
    }

    public String getDicDesc() {
        return dicDesc;
    }

    public void setDicDesc(String dicDesc) {
        this.dicDesc = dicDesc;
    }
}
