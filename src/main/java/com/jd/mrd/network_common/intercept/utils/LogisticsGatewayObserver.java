/*
 * Turns the RxJava events of one logistics gateway call into IHttpCallBack calls on the request
 * bean it wraps. onSubscribe shows the dialog and reports the start. onNext parses the text and
 * reports either success or a parse error. onError and onComplete close the dialog before doing
 * anything else. Every callback step is skipped when the bean has no callback, but showing and
 * closing the dialog does not depend on one.
 */
package com.jd.mrd.network_common.intercept.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.error.NetworkError;

import java.net.SocketTimeoutException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Answers a converted request's callback from the logistics gateway reply, as BaseManagment does
 * for the mobile gateway: start, then success (reply parsed into the request's type), failure
 * (business code) or error; and the loading dialog around it when the request shows one.
 */
public class LogisticsGatewayObserver implements Observer<String> {

    private final HttpRequestBean bean;
    private final Context context;

    public LogisticsGatewayObserver(HttpRequestBean bean, Context context) {
        this.bean = bean;
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (bean.isShowDialog()) {
            NetworkConstant.getDialog().showDialog(context);
        }
        IHttpCallBack callBack = bean.getCallBack();
        if (callBack != null) {
            callBack.onStartCallBack(bean.getTag());
        }
    }

    @Override
    public void onNext(String text) {
        IHttpCallBack callBack = bean.getCallBack();
        if (callBack == null) {
            return;
        }
        Object result;
        // Picks the target type in order: a TypeReference wins, then any class other than String;
        // with no type, or with String.class, the reply text is passed on unparsed.
        try {
            if (bean.getTypeReference() != null) {
                result = JSON.parseObject(text, bean.getTypeReference().getType());
            } else if (bean.getClazz() != null && bean.getClazz() != String.class) {
                result = JSON.parseObject(text, bean.getClazz());
            } else {
                result = text;
            }
        } catch (RuntimeException e) {
            callBack.onError(NetworkError.PARSE_ERROR, "应答无法解析: " + e.getMessage(), bean.getTag());
            return;
        }
        callBack.onSuccessCallBack(result, bean.getTag());
    }

    @Override
    public void onError(Throwable e) {
        // Dismisses before the callback check, so an error closes the dialog even when no callback
        // is set.
        dismiss();
        IHttpCallBack callBack = bean.getCallBack();
        if (callBack == null) {
            return;
        }
        // A GatewayException carries the gateway's own message and goes to onFailureCallBack
        // rather than onError; anything that is neither a GatewayException nor a timeout counts as
        // NETWORK_ERROR.
        if (e instanceof LogisticsGatewayBuilder.GatewayException) {
            callBack.onFailureCallBack(e.getMessage(), bean.getTag());
        } else if (e instanceof SocketTimeoutException) {
            callBack.onError(NetworkError.TIMEOUT_ERROR, "请求超时", bean.getTag());
        } else {
            callBack.onError(NetworkError.NETWORK_ERROR, "网络连接失败: " + e.getMessage(), bean.getTag());
        }
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (bean.isShowDialog()) {
            NetworkConstant.getDialog().dismissDialog(context);
        }
    }
}
