/*
 * Bundles in one reply the three things the feedback screen needs together: the requirements
 * config, the selectable faults and the applied parts. Each is a plain field with a getter and
 * setter and stays null if never set.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getAsBillFeedbackInfoPro: what the work-done feedback of the repair bill requires, the faults the engineer can choose from and the parts applied for the bill.
 */
public class AsBillFeedbackInfoDto implements Serializable {

    /**
     * Fixed so that serialized copies stay compatible while the fields match.
     */
    private static final long serialVersionUID = 1L;

    private AsRequiredParamConfigDto asRequiredParamConfigDto;
    private List<FaultDescribeDto> faultDescribeList;
    private List<PartsApplyDto> partsApplyList;

    public AsRequiredParamConfigDto getAsRequiredParamConfigDto() {
        return asRequiredParamConfigDto;
    }

    public void setAsRequiredParamConfigDto(AsRequiredParamConfigDto asRequiredParamConfigDto) {
        this.asRequiredParamConfigDto = asRequiredParamConfigDto;
    }

    public List<FaultDescribeDto> getFaultDescribeList() {
        return faultDescribeList;
    }

    public void setFaultDescribeList(List<FaultDescribeDto> faultDescribeList) {
        this.faultDescribeList = faultDescribeList;
    }

    public List<PartsApplyDto> getPartsApplyList() {
        return partsApplyList;
    }

    public void setPartsApplyList(List<PartsApplyDto> partsApplyList) {
        this.partsApplyList = partsApplyList;
    }
}
