/*
 * A Serializable request holder with a single field. The photo must already be uploaded, because
 * only its URL is sent.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * What the engineer changes of the profile (EngineerJsfService.updateEngineerInfo): the photo's
 * URL after upload.
 */
public class EngineerInfoRequestDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String engineerPhotoUrl;

    public String getEngineerPhotoUrl() {
        return engineerPhotoUrl;
    }

    public void setEngineerPhotoUrl(String engineerPhotoUrl) {
        this.engineerPhotoUrl = engineerPhotoUrl;
    }
}
