/*
 * Holds one catalogue part, code and name, as the catalogue search returns it and
 * PartsApplyListAdapter shows it.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;

/**
 * One part of the catalogue.
 */
public class PartsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The code fills the row's code text and the name fills its name text.
     */
    private String partsCode;
    private String partsName;

    public String getPartsCode() {
        return partsCode;
    }

    public void setPartsCode(String partsCode) {
        this.partsCode = partsCode;
    }

    public String getPartsName() {
        return partsName;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }
}
