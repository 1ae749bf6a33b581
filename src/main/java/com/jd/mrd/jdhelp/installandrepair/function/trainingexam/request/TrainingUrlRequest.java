/*
 * Builds the call for a learning-site address: setParams passes the whole map as one argument, so
 * the remote method gets a single map rather than its entries as separate arguments, and the
 * answer is parsed into StringReponse under the tag getJYLearnUrl.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.StringReponse;

import java.util.Map;

/**
 * 学堂地址：参数 data（登录信息）与 urlType（地址类型，如 ONLINE_LEARN）
 */
public class TrainingUrlRequest extends TrainingRequest {

    public TrainingUrlRequest(Context context) {
        super(context);
    }

    public TrainingUrlRequest setParams(Map<String, Object> params) {
        setArgs(params);
        return this;
    }

    @Override
    protected String methodName() {
        return "getJYLearnUrl";
    }

    @Override
    protected Class<?> responseType() {
        return StringReponse.class;
    }
}
