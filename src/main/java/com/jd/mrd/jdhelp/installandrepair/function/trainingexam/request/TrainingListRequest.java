/*
 * Fetches plan lists through TrainingRequest with no arguments, typing the reply as a list of
 * TrainPlanDto.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanUnfinishedReponse;

/**
 * 未完成的现场培训计划列表
 */
public class TrainingListRequest extends TrainingRequest {

    public TrainingListRequest(Context context) {
        super(context);
    }

    public TrainingListRequest setParams() {
        // Takes no input; setArgs is called with an empty argument list.
        setArgs();
        return this;
    }

    @Override
    protected String methodName() {
        return "getTrainPlanUnfinished";
    }

    @Override
    protected Class<?> responseType() {
        return TrainPlanUnfinishedReponse.class;
    }
}
