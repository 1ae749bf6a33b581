/*
 * Asks for one plan's evaluation by passing the plan number as the sole argument of a
 * TrainingRequest; the reply type wraps a TrainPlanEvaluateDto.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanEvaluateReponse;

/**
 * 培训评价详情（按培训计划编号）
 */
public class TrainingDetailRequest extends TrainingRequest {

    public TrainingDetailRequest(Context context) {
        super(context);
    }

    public TrainingDetailRequest setParams(String trainPlanNo) {
        // A null or empty number is passed on unchecked.
        setArgs(trainPlanNo);
        return this;
    }

    @Override
    protected String methodName() {
        return "getEvaluateInfo";
    }

    @Override
    protected Class<?> responseType() {
        return TrainPlanEvaluateReponse.class;
    }
}
