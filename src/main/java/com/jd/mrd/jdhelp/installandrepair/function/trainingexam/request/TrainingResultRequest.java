/*
 * Builds the remote call for one training's result: setParams passes the training id as the only
 * argument, and the answer is parsed into BusinessBean under the tag getTrainResult.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 培训结果（按培训编号）
 */
public class TrainingResultRequest extends TrainingRequest {

    public TrainingResultRequest(Context context) {
        super(context);
    }

    public TrainingResultRequest setParams(String trainingId) {
        setArgs(trainingId);
        return this;
    }

    @Override
    protected String methodName() {
        return "getTrainResult";
    }

    @Override
    protected Class<?> responseType() {
        return BusinessBean.class;
    }
}
