/*
 * Request body for the feedback-info call: the bill identified by billRequestDto, narrowed by a
 * service item id and a quality assurance type.
 */
package com.jd.mrd.menu.parts.bean;

import com.jd.mrd.menu.bill.request.BillRequestDto;
import java.io.Serializable;

/**
 * Asks for the after-sales feedback info of a bill for one service item and quality assurance type.
 */
public class AsBillFeedbackInfoRequestDto implements Serializable {

    /**
     * Kept at 1L so that serialized copies stay readable as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private BillRequestDto billRequestDto;
    /**
     * Both are Integer, so either may stay null when not set.
     */
    private Integer serviceItemId;
    private Integer qualityAssuranceType;

    public BillRequestDto getBillRequestDto() {
        return billRequestDto;
    }

    public void setBillRequestDto(BillRequestDto billRequestDto) {
        this.billRequestDto = billRequestDto;
    }

    public Integer getServiceItemId() {
        return serviceItemId;
    }

    public void setServiceItemId(Integer serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    public Integer getQualityAssuranceType() {
        return qualityAssuranceType;
    }

    public void setQualityAssuranceType(Integer qualityAssuranceType) {
        this.qualityAssuranceType = qualityAssuranceType;
    }
}
