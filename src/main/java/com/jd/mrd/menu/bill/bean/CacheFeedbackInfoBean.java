/*
 * Holds a serializable snapshot of a bill's unfinished feedback, with one request slot per
 * feedback kind. Each kind has its own field, so saving one kind leaves the others as they were,
 * and a kind never filled stays null. The return photos sit in a separate list beside the return
 * request. The class never sets the timestamp itself, so whoever stores the draft must set
 * millseconds before saving, or the draft ages wrongly.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Draft of a repair bill's feedback kept by FeedbackCacheUtil: the request of each feedback kind, the photos of a return, and when it was saved (drafts older than three days are dropped).
 */
public class CacheFeedbackInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Milliseconds since the epoch at save time. The three-day limit is 259,200,000 ms (3 × 24 ×
     * 60 × 60 × 1000) past this value. As a primitive long it defaults to 0, so a draft never
     * stamped already looks decades old.
     */
    private long millseconds;
    private AsFeedbackRequestDto repairFeedbackRequestDto;
    private AsFeedbackRequestDto washFeedbackRequestDto;
    /**
     * Each of these six slots holds the same request type, and the field used picks the feedback
     * kind; nothing stops several being set at once.
     */
    private AsFeedbackRequestDto comeToCheckFeedbackRequestDto;
    private AsFeedbackRequestDto returnFeedbackRequestDto;
    private AsFeedbackRequestDto yunmiIdentifyFeedbackRequestDto;
    private AsFeedbackRequestDto yunmiConvertIdentifyFeedbackRequestDto;
    /**
     * The photo strings of a return, kept apart from returnFeedbackRequestDto. Both must be
     * restored together to rebuild a return draft.
     */
    private List<String> returnPhotosList;

    public long getMillseconds() {
        return millseconds;
    }

    public void setMillseconds(long millseconds) {
        this.millseconds = millseconds;
    }

    public AsFeedbackRequestDto getRepairFeedbackRequestDto() {
        return repairFeedbackRequestDto;
    }

    public void setRepairFeedbackRequestDto(AsFeedbackRequestDto repairFeedbackRequestDto) {
        this.repairFeedbackRequestDto = repairFeedbackRequestDto;
    }

    public AsFeedbackRequestDto getWashFeedbackRequestDto() {
        return washFeedbackRequestDto;
    }

    public void setWashFeedbackRequestDto(AsFeedbackRequestDto washFeedbackRequestDto) {
        this.washFeedbackRequestDto = washFeedbackRequestDto;
    }

    public AsFeedbackRequestDto getComeToCheckFeedbackRequestDto() {
        return comeToCheckFeedbackRequestDto;
    }

    public void setComeToCheckFeedbackRequestDto(AsFeedbackRequestDto comeToCheckFeedbackRequestDto) {
        this.comeToCheckFeedbackRequestDto = comeToCheckFeedbackRequestDto;
    }

    public AsFeedbackRequestDto getReturnFeedbackRequestDto() {
        return returnFeedbackRequestDto;
    }

    public void setReturnFeedbackRequestDto(AsFeedbackRequestDto returnFeedbackRequestDto) {
        this.returnFeedbackRequestDto = returnFeedbackRequestDto;
    }

    public AsFeedbackRequestDto getYunmiIdentifyFeedbackRequestDto() {
        return yunmiIdentifyFeedbackRequestDto;
    }

    public void setYunmiIdentifyFeedbackRequestDto(AsFeedbackRequestDto yunmiIdentifyFeedbackRequestDto) {
        this.yunmiIdentifyFeedbackRequestDto = yunmiIdentifyFeedbackRequestDto;
    }

    public AsFeedbackRequestDto getYunmiConvertIdentifyFeedbackRequestDto() {
        return yunmiConvertIdentifyFeedbackRequestDto;
    }

    public void setYunmiConvertIdentifyFeedbackRequestDto(AsFeedbackRequestDto yunmiConvertIdentifyFeedbackRequestDto) {
        this.yunmiConvertIdentifyFeedbackRequestDto = yunmiConvertIdentifyFeedbackRequestDto;
    }

    public List<String> getReturnPhotosList() {
        return returnPhotosList;
    }

    public void setReturnPhotosList(List<String> returnPhotosList) {
        this.returnPhotosList = returnPhotosList;
    }
}
