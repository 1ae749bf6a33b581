/*
 * Holds what is needed to restore an unfinished feedback form. Setters take the lists, map and
 * array as given, and getters hand them back unchanged, except for the barcode photos: they go in
 * as a HashMap and come out as a SparseArray copy. They are stored as a map because HashMap is
 * Serializable and SparseArray is not.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import android.util.SparseArray;

import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.WorkOrderFileDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The unsent draft of one order's completion feedback, kept by order id in AppSessionCache: the
 * picked photos, the uploaded files, the four barcode photos (0 internal, 1 external, 2 machine,
 * 3 install card), their four codes in that order, the remark and the service code.
 */
public class OrderCacheBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<String> tempSelectBitmap;
    private List<WorkOrderFileDto> pathUpload;
    /**
     * Slot number to photo; no getter returns the map itself, only the converted copy from
     * getUpdataStrs.
     */
    private HashMap<Integer, String> updata;
    /**
     * Stored and returned by reference, so editing the returned array edits the draft.
     */
    private String[] codesStrs;
    private String remark;
    private String serviceCode;

    public ArrayList<String> getTempSelectBitmap() {
        return tempSelectBitmap;
    }

    public void setTempSelectBitmap(ArrayList<String> tempSelectBitmap) {
        this.tempSelectBitmap = tempSelectBitmap;
    }

    public List<WorkOrderFileDto> getPathUpload() {
        return pathUpload;
    }

    public void setPathUpload(List<WorkOrderFileDto> pathUpload) {
        this.pathUpload = pathUpload;
    }

    public void setUpdata(HashMap<Integer, String> updata) {
        this.updata = updata;
    }

    /**
     * The barcode photos by slot, or null when none were kept.
     */
    public SparseArray<String> getUpdataStrs() {
        // A null map means no photos were kept, which is different from an empty map: an empty map
        // yields an empty SparseArray.
        if (updata == null) {
            return null;
        }
        // A fresh copy on each call, so writes to it never reach the stored map; for example, {3:
        // b, 0: a} becomes a SparseArray with keys 0 and 3, ordered by key.
        SparseArray<String> photos = new SparseArray<String>();
        for (Map.Entry<Integer, String> entry : updata.entrySet()) {
            // HashMap allows a null key, but SparseArray is keyed by int and unboxing null would
            // throw, so such an entry is dropped.
            if (entry.getKey() != null) {
                photos.put(entry.getKey(), entry.getValue());
            }
        }
        return photos;
    }

    public String[] getCodesStrs() {
        return codesStrs;
    }

    public void setCodesStrs(String[] codesStrs) {
        this.codesStrs = codesStrs;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
