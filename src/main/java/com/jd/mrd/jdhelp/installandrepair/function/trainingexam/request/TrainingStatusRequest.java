/*
 * Builds the call for the engineer's qualification and training state: setParams passes no
 * arguments, so the call goes out with an empty argument list, and the answer is parsed into
 * QualificationResponse under the tag getEngineerInfo.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.QualificationResponse;

/**
 * 工程师资质与培训状态
 */
public class TrainingStatusRequest extends TrainingRequest {

    public TrainingStatusRequest(Context context) {
        super(context);
    }

    public TrainingStatusRequest setParams() {
        setArgs();
        return this;
    }

    @Override
    protected String methodName() {
        return "getEngineerInfo";
    }

    @Override
    protected Class<?> responseType() {
        return QualificationResponse.class;
    }
}
