package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import com.jd.mrd.network_common.bean.UploadAndDownloadFile;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * An upload of several files of an order to the gateway's upload endpoint, either as a set or as
 * a list whose order is kept (a path listed twice goes once).
 */
public class BatchUploadFile extends UploadAndDownloadFile {

    /**
     * Uploads these files in this order.
     */
    public void setOrderUrl(List<String> orderUrl) {
        setBatchUrl(orderUrl == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(orderUrl));
    }
}
