/*
 * Serializable set of flags and texts that decide which codes and photos a bill's feedback asks
 * for. Most flags are primitive ints, so a flag missing from the reply reads 0, which means not
 * required or not shown. The flags are independent, and none of them restricts the others or the
 * notice text.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the feedback of a bill requires; installTip is the install notice shown before a reservation is confirmed.
 */
public class RequiredParamConfigDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Separate from the feedback flags, so a config may carry a notice while requiring nothing
     * else.
     */
    private String installTip;
    /** 1: the install card code must be entered. */
    private int isMustInstallCardCode;
    /** 1: a photo of the install card must be uploaded, 0: no photo is taken. */
    private int isMustUploadInstallCardPic;
    /** 1: a photo of the machine code must be uploaded, 0: no photo is taken. */
    private int isMustUploadMachineCodePic;
    /** Other photos: 1 required, 2 optional, 0 not shown. */
    private int isMustUploadOtherPic;
    /** 1: the engineer uploads a photo of himself at work. */
    private int isUploadImagePhoto;
    /** 1: the machine code is asked for. */
    private int machineCodeFlag;
    /** How many other photos are required at least. */
    private Integer otherPicNum;
    /** What the other photos should show. */
    private String otherPicRemark;
    /** A description per other-photo slot. */
    private List<String> otherPicDescList;
    /** URL of the example photo of the engineer at work. */
    private String standardImagePhoto;

    public String getInstallTip() {
        return installTip;
    }

    public void setInstallTip(String installTip) {
        this.installTip = installTip;
    }

    public int getIsMustInstallCardCode() {
        return isMustInstallCardCode;
    }

    public void setIsMustInstallCardCode(int isMustInstallCardCode) {
        this.isMustInstallCardCode = isMustInstallCardCode;
    }

    public int getIsMustUploadInstallCardPic() {
        return isMustUploadInstallCardPic;
    }

    public void setIsMustUploadInstallCardPic(int isMustUploadInstallCardPic) {
        this.isMustUploadInstallCardPic = isMustUploadInstallCardPic;
    }

    public int getIsMustUploadMachineCodePic() {
        return isMustUploadMachineCodePic;
    }

    public void setIsMustUploadMachineCodePic(int isMustUploadMachineCodePic) {
        this.isMustUploadMachineCodePic = isMustUploadMachineCodePic;
    }

    /**
     * Has three values, unlike the yes/no flags. Treating any non-zero value as required would
     * make optional photos (2) mandatory.
     */
    public int getIsMustUploadOtherPic() {
        return isMustUploadOtherPic;
    }

    public void setIsMustUploadOtherPic(int isMustUploadOtherPic) {
        this.isMustUploadOtherPic = isMustUploadOtherPic;
    }

    public int getIsUploadImagePhoto() {
        return isUploadImagePhoto;
    }

    public void setIsUploadImagePhoto(int isUploadImagePhoto) {
        this.isUploadImagePhoto = isUploadImagePhoto;
    }

    public int getMachineCodeFlag() {
        return machineCodeFlag;
    }

    public void setMachineCodeFlag(int machineCodeFlag) {
        this.machineCodeFlag = machineCodeFlag;
    }

    /**
     * Boxed, so it is null when the reply omits it, and unboxing it directly throws. Example: flag
     * 1 with otherPicNum 2 needs at least two other photos.
     */
    public Integer getOtherPicNum() {
        return otherPicNum;
    }

    public void setOtherPicNum(Integer otherPicNum) {
        this.otherPicNum = otherPicNum;
    }

    public String getOtherPicRemark() {
        return otherPicRemark;
    }

    public void setOtherPicRemark(String otherPicRemark) {
        this.otherPicRemark = otherPicRemark;
    }

    /**
     * Nothing ties its size to otherPicNum, so check the size before indexing it per slot.
     */
    public List<String> getOtherPicDescList() {
        return otherPicDescList;
    }

    public void setOtherPicDescList(List<String> otherPicDescList) {
        this.otherPicDescList = otherPicDescList;
    }

    /**
     * Read together with isUploadImagePhoto; a String that may be null whatever that flag says.
     */
    public String getStandardImagePhoto() {
        return standardImagePhoto;
    }

    public void setStandardImagePhoto(String standardImagePhoto) {
        this.standardImagePhoto = standardImagePhoto;
    }
}
