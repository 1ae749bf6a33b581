/*
 * Wraps a TrainingRequest that passes the scanned text as its only argument and expects a
 * StringResponeBean, which CheckInActivity parses.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.base.bean.StringResponeBean;

/**
 * 现场培训扫码签到（二维码内容为培训编号）
 */
public class TrainingCheckInRequest extends TrainingRequest {

    public TrainingCheckInRequest(Context context) {
        super(context);
    }

    public TrainingCheckInRequest setParams(String scanResult) {
        // The scan text is passed unchanged; nothing trims or checks it here.
        setArgs(scanResult);
        return this;
    }

    @Override
    protected String methodName() {
        return "checkInTrainPlan";
    }

    @Override
    protected Class<?> responseType() {
        return StringResponeBean.class;
    }
}
