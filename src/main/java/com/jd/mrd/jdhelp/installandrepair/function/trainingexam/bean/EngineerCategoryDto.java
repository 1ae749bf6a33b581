/*
 * Pairs one certification name with its certificate photo value, as a Serializable bean with plain
 * accessors.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean;

import java.io.Serializable;

/**
 * 工程师认证类别：名称与证书照片
 */
public class EngineerCategoryDto implements Serializable {
    /** 类别名称 */
    private String engineerCategoryName;
    /** 证书照片地址 */
    private String certificatePhoto;

    public String getEngineerCategoryName() {
        return engineerCategoryName;
    }

    public void setEngineerCategoryName(String engineerCategoryName) {
        this.engineerCategoryName = engineerCategoryName;
    }

    /**
     * EngineerCategoryAdapter hides the view-certificate hint when this is null or empty, so an
     * empty string acts like no photo.
     */
    public String getCertificatePhoto() {
        return certificatePhoto;
    }

    public void setCertificatePhoto(String certificatePhoto) {
        this.certificatePhoto = certificatePhoto;
    }
}
