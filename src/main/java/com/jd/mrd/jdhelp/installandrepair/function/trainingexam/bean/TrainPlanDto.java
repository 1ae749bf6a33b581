/*
 * Describes one training plan as Serializable plain fields; status and plan number are text, while
 * the type is an int.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean;

import java.io.Serializable;

/**
 * 培训计划：编号、主题、状态（"30" 已评价）、类型（10 现场培训）、时间与地点
 */
public class TrainPlanDto implements Serializable {
    /** 培训计划编号 */
    private String trainPlanNo;
    /** 培训主题 */
    private String trainSubject;
    /** 培训状态，"30" 为已评价 */
    private String trainStatus;
    /** 培训类型，10 为现场培训 */
    private int trainType;
    /** 开始时间 */
    private String startTime;
    /** 结束时间 */
    private String endTime;
    /** 培训地点 */
    private String trainPlace;

    public String getTrainPlanNo() {
        return trainPlanNo;
    }

    public void setTrainPlanNo(String trainPlanNo) {
        this.trainPlanNo = trainPlanNo;
    }

    public String getTrainSubject() {
        return trainSubject;
    }

    public void setTrainSubject(String trainSubject) {
        this.trainSubject = trainSubject;
    }

    /**
     * Compared as text, so a status of "30" must be matched with equals, not as a number.
     */
    public String getTrainStatus() {
        return trainStatus;
    }

    public void setTrainStatus(String trainStatus) {
        this.trainStatus = trainStatus;
    }

    /**
     * A primitive int, so an unset type reads as 0, which is not the on-site value 10.
     */
    public int getTrainType() {
        return trainType;
    }

    public void setTrainType(int trainType) {
        this.trainType = trainType;
    }

    /**
     * Start and end times are plain strings; nothing parses them or checks that the end follows
     * the start.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTrainPlace() {
        return trainPlace;
    }

    public void setTrainPlace(String trainPlace) {
        this.trainPlace = trainPlace;
    }
}
