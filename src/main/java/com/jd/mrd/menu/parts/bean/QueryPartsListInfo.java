/*
 * Wraps the list of catalogue parts returned by the search; the list stays null if the reply never
 * sets it.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the parts catalogue search.
 */
public class QueryPartsListInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PartsInfo> partsInfoList;

    public List<PartsInfo> getPartsInfoList() {
        return partsInfoList;
    }

    public void setPartsInfoList(List<PartsInfo> partsInfoList) {
        this.partsInfoList = partsInfoList;
    }
}
