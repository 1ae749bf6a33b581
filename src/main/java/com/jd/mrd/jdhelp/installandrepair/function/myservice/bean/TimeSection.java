/*
 * Describes one bookable appointment slot by its label, id and booked count, as a Serializable
 * bean with plain accessors.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import java.io.Serializable;

/**
 * 预约时间段：时间段、其编号与该时段已预约单量
 */
public class TimeSection implements Serializable {
    /** 时间段，如 09:00-12:00 */
    private String appointmentPeriod;
    /** 时间段编号 */
    private String appointmentPeriodId;
    /** 已预约单量 */
    private int receiptCount;

    public String getAppointmentPeriod() {
        return appointmentPeriod;
    }

    public void setAppointmentPeriod(String appointmentPeriod) {
        this.appointmentPeriod = appointmentPeriod;
    }

    public String getAppointmentPeriodId() {
        return appointmentPeriodId;
    }

    /**
     * The id is kept as text, apart from the label.
     */
    public void setAppointmentPeriodId(String appointmentPeriodId) {
        this.appointmentPeriodId = appointmentPeriodId;
    }

    public int getReceiptCount() {
        return receiptCount;
    }

    /**
     * A plain int, so an unset count reads as 0; no upper limit or negative check is applied.
     */
    public void setReceiptCount(int receiptCount) {
        this.receiptCount = receiptCount;
    }
}
