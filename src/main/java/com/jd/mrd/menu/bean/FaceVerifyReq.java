/*
 * A request holder for a face check-in: the account, the ID number, the face photo, which face SDK
 * produced the photo, and the device IP. Every field is a string set through its setter, and
 * nothing here validates or encodes the values. The caller must therefore supply the photo already
 * prepared in the form the server expects.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * 刷脸打卡请求：证件号与现场人脸照片（加密后的Base64）
 */
public class FaceVerifyReq implements Serializable {
    /** 登录账号 */
    private String pin;
    /** 身份证号 */
    private String idCard;
    /** 人脸照片 */
    private String photoImg;
    /** 人脸SDK类型，终端为 mobile */
    private String faceSDKType;
    /** 人脸SDK名 */
    private String faceSDK;
    /** 人脸SDK版本 */
    private String faceSDKVersion;
    /** 设备IP */
    private String ip;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * The photo is held as text, so the caller must encode the raw image bytes before calling
     * setPhotoImg.
     */
    public String getPhotoImg() {
        return photoImg;
    }

    public void setPhotoImg(String photoImg) {
        this.photoImg = photoImg;
    }

    public String getFaceSDKType() {
        return faceSDKType;
    }

    public void setFaceSDKType(String faceSDKType) {
        this.faceSDKType = faceSDKType;
    }

    public String getFaceSDK() {
        return faceSDK;
    }

    public void setFaceSDK(String faceSDK) {
        this.faceSDK = faceSDK;
    }

    public String getFaceSDKVersion() {
        return faceSDKVersion;
    }

    public void setFaceSDKVersion(String faceSDKVersion) {
        this.faceSDKVersion = faceSDKVersion;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
