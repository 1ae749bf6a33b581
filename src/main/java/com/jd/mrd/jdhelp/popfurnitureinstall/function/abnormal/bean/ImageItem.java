/*
 * Plain holder with no checks: setting one path never touches the other, so the code that uploads
 * must record the server's address with setUploadImagePath after success.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean;

/**
 * One picture picked for a feedback: the local file path, and the address the server gave it
 * once uploaded (empty until then).
 */
public class ImageItem {

    private String imagePath;
    private String uploadImagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUploadImagePath() {
        return uploadImagePath;
    }

    public void setUploadImagePath(String uploadImagePath) {
        this.uploadImagePath = uploadImagePath;
    }
}
