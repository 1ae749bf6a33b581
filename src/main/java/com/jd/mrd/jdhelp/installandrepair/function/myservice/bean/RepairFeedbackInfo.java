/*
 * Gathers one repair feedback as plain fields with getters and setters and no validation, and is
 * Serializable so it can be passed whole. Codes and ids are strings, service items arrive already
 * joined into a single string, and the two photo groups are string-to-string maps.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 维修反馈提交内容
 */
public class RepairFeedbackInfo implements Serializable {
    /** 安维单号 */
    private String imOrderId;
    /** 工程师状态："25" 退换机，"30" 完成 */
    private String engineerState;
    /** 服务项目编码，以逗号分隔 */
    private String serviceFiledIds;
    /** 故障原因 */
    private String reasonId;
    /** 维修措施 */
    private String repairMeasureId;
    /** 处理结果 */
    private String resultId;
    /** 内机条码 */
    private String barcode;
    /** 外机条码 */
    private String outSideBarcode;
    /** 其他条码 */
    private String otherBarcode;
    /** 备注 */
    private String remark;
    /** 故障照片 */
    private HashMap<String, String> malfunctionPhoto;
    /** 检测照片 */
    private HashMap<String, String> checkPhoto;
    /** 服务码 */
    private String serverCode;

    public String getImOrderId() {
        return imOrderId;
    }

    public void setImOrderId(String imOrderId) {
        this.imOrderId = imOrderId;
    }

    public String getEngineerState() {
        return engineerState;
    }

    /**
     * Stored as any string. Nothing limits it to the two codes named on the field, so callers must
     * pass one of them.
     */
    public void setEngineerState(String engineerState) {
        this.engineerState = engineerState;
    }

    public String getServiceFiledIds() {
        return serviceFiledIds;
    }

    /**
     * Joining the selected item ids is left to the caller; an empty selection is stored as
     * whatever empty value is passed.
     */
    public void setServiceFiledIds(String serviceFiledIds) {
        this.serviceFiledIds = serviceFiledIds;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getRepairMeasureId() {
        return repairMeasureId;
    }

    public void setRepairMeasureId(String repairMeasureId) {
        this.repairMeasureId = repairMeasureId;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getBarcode() {
        return barcode;
    }

    /**
     * The indoor, outdoor and other barcodes are independent; any of them may be left null.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getOutSideBarcode() {
        return outSideBarcode;
    }

    public void setOutSideBarcode(String outSideBarcode) {
        this.outSideBarcode = outSideBarcode;
    }

    public String getOtherBarcode() {
        return otherBarcode;
    }

    public void setOtherBarcode(String otherBarcode) {
        this.otherBarcode = otherBarcode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the same map object that was set, not a copy, so changes made through it alter this
     * feedback.
     */
    public HashMap<String, String> getMalfunctionPhoto() {
        return malfunctionPhoto;
    }

    /**
     * Keeps the caller's map by reference, so edits the caller makes later still show here.
     */
    public void setMalfunctionPhoto(HashMap<String, String> malfunctionPhoto) {
        this.malfunctionPhoto = malfunctionPhoto;
    }

    public HashMap<String, String> getCheckPhoto() {
        return checkPhoto;
    }

    /**
     * Keeps the caller's map by reference, the same way the malfunction photo setter does.
     */
    public void setCheckPhoto(HashMap<String, String> checkPhoto) {
        this.checkPhoto = checkPhoto;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }
}
