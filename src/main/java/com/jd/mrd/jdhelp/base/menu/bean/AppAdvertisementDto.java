/*
 * Holds one carousel slide: a title, the URL of the image to display and the URL to open when the
 * slide is chosen, each a plain String with no checks on null or format.
 */
package com.jd.mrd.jdhelp.base.menu.bean;

/**
 * 类描述：轮播图相关ME
 */
public class AppAdvertisementDto {

    // 图片标题
    private String adPhotoTitle;
    // 图片对象URL
    private String adPhotoURL;
    // 实体跳转URL
    private String adURL;

    public String getAdPhotoTitle() {
        return adPhotoTitle;
    }

    public void setAdPhotoTitle(String adPhotoTitle) {
        this.adPhotoTitle = adPhotoTitle;
    }

    public String getAdPhotoURL() {
        return adPhotoURL;
    }

    public void setAdPhotoURL(String adPhotoURL) {
        this.adPhotoURL = adPhotoURL;
    }

    public String getAdURL() {
        return adURL;
    }

    public void setAdURL(String adURL) {
        this.adURL = adURL;
    }

}
