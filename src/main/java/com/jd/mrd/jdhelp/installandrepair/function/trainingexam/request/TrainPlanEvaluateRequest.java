/*
 * Sends a filled TrainPlanEvaluateDto as the single argument of a TrainingRequest under its own
 * method name, expecting a plain BusinessBean back.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanEvaluateDto;

/**
 * 提交培训评价
 */
public class TrainPlanEvaluateRequest extends TrainingRequest {

    public TrainPlanEvaluateRequest(Context context) {
        super(context);
    }

    public TrainPlanEvaluateRequest setParams(TrainPlanEvaluateDto evaluateDto) {
        setArgs(evaluateDto);
        return this;
    }

    @Override
    protected String methodName() {
        return "saveTrainPlanEvaluate";
    }

    @Override
    protected Class<?> responseType() {
        // A plain BusinessBean, so the reply carries no typed result for the caller to read.
        return BusinessBean.class;
    }
}
