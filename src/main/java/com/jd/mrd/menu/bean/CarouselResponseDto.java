/*
 * A plain holder for one banner entry, filled by setters or by deserialisation. It is Serializable
 * with a fixed serialVersionUID, so it can travel in an Intent or Bundle and still deserialise
 * after recompiling.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * One picture of the home banner (NoticeJsfService.getCarouselList): the picture, the page a tap opens
 * and the page's title.
 */
public class CarouselResponseDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String carouselPicUrl;
    private String carouselLinkUrl;
    private String carouselDesc;

    public String getCarouselPicUrl() {
        return carouselPicUrl;
    }

    public void setCarouselPicUrl(String carouselPicUrl) {
        this.carouselPicUrl = carouselPicUrl;
    }

    /**
     * The target of a tap; it may be empty or null, and nothing here checks it.
     */
    public String getCarouselLinkUrl() {
        return carouselLinkUrl;
    }

    public void setCarouselLinkUrl(String carouselLinkUrl) {
        this.carouselLinkUrl = carouselLinkUrl;
    }

    public String getCarouselDesc() {
        return carouselDesc;
    }

    public void setCarouselDesc(String carouselDesc) {
        this.carouselDesc = carouselDesc;
    }
}
