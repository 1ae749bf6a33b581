/*
 * Requests a page of finished plans by passing a page object to TrainingRequest, reusing the
 * unfinished-list reply type since both replies are TrainPlanDto lists.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.base.bean.CommonPageDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanUnfinishedReponse;

/**
 * 已完成的培训计划，分页
 */
public class TrainingPageRequest extends TrainingRequest {

    /**
     * Rows per page when the page object names none.
     */
    static final int DEFAULT_PAGE_SIZE = 20;

    public TrainingPageRequest(Context context) {
        super(context);
    }

    public TrainingPageRequest setParams(CommonPageDto pageDto) {
        // The default is filled in on the caller's own object, so a size of 0 or -1 becomes 20
        // there too, while 50 is kept; a null page object throws here.
        if (pageDto.getPageSize() <= 0) {
            pageDto.setPageSize(DEFAULT_PAGE_SIZE);
        }
        setArgs(pageDto);
        return this;
    }

    @Override
    protected String methodName() {
        return "getTrainPlanFinished";
    }

    @Override
    protected Class<?> responseType() {
        return TrainPlanUnfinishedReponse.class;
    }
}
