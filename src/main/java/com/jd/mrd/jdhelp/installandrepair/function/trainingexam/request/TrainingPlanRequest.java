/*
 * Builds the remote call that fetches one training plan: setParams passes the training id as the
 * only argument, and the answer is parsed into BusinessBean under the tag getTrainPlan.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 培训计划详情（按培训编号）
 */
public class TrainingPlanRequest extends TrainingRequest {

    public TrainingPlanRequest(Context context) {
        super(context);
    }

    public TrainingPlanRequest setParams(String trainingId) {
        setArgs(trainingId);
        return this;
    }

    @Override
    protected String methodName() {
        return "getTrainPlan";
    }

    @Override
    protected Class<?> responseType() {
        return BusinessBean.class;
    }
}
