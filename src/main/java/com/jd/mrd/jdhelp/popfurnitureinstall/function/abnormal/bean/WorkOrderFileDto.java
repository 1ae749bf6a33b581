/*
 * Serializable, so it can sit in an intent extra or a bundle. The three fields are set one by one
 * and nothing checks them, so fileUrl is only meaningful after the upload has answered.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean;

import java.io.Serializable;

/**
 * A file sent with a work order's feedback or exception report: where the upload put it, its
 * kind (1: a picture) and the name given to it.
 */
public class WorkOrderFileDto implements Serializable {

    /**
     * Fixed version for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    private String fileUrl;
    private int fileType;
    private String fileName;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
