/*
 * Keeps the state of one call between the builder steps. setArgs and setHttpCallBack fill fields,
 * and create copies them into a new JsfRequestBean together with the subclass's serviceName,
 * methodName and responseType. send then hands that bean and the stored Context to
 * BaseManagment.perHttpRequest. Subclasses only choose the method, the answer type and the
 * argument list.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request;

import android.content.Context;

import com.jd.mrd.jdhelp.base.JsfRequestBean;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;

import java.util.HashMap;
import java.util.Map;

/**
 * One training/exam service call: a subclass names the remote method and the type of its answer,
 * and takes its arguments through its own setParams. Use as
 * new XxxRequest(context).setParams(...).setHttpCallBack(callBack).create().send(); the request
 * is tagged with the method name, so callbacks tell answers apart with tag.endsWith(method).
 */
public abstract class TrainingRequest {

    /**
     * The JSF service of the training and exam calls.
     */
    static final String TRAINING_SERVICE = "com.jd.las.im.appserver.service.train.TrainPlanService";

    private final Context context;
    /**
     * Empty rather than null, so a request whose setParams never ran still goes out with no
     * arguments.
     */
    private Object[] args = new Object[0];
    private IHttpCallBack callBack;
    /**
     * Stays null until create runs, and send refuses to go on without it.
     */
    private JsfRequestBean request;

    TrainingRequest(Context context) {
        this.context = context;
    }

    /**
     * The remote method, also the request's tag.
     */
    protected abstract String methodName();

    /**
     * The type the answer is parsed into.
     */
    protected abstract Class<?> responseType();

    /**
     * Every subclass shown keeps this default service.
     */
    protected String serviceName() {
        return TRAINING_SERVICE;
    }

    /**
     * The remote method's arguments, in its order.
     */
    void setArgs(Object... args) {
        // Stored as passed: a call with no arguments gives an empty array, and one argument gives
        // a one-element array.
        this.args = args;
    }

    public TrainingRequest setHttpCallBack(IHttpCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Builds the request from the arguments and callback set so far.
     */
    public TrainingRequest create() {
        // Arguments and callback are read at this moment, so setArgs or setHttpCallBack after
        // create don't reach the built request until create runs again and builds a fresh one.
        Map<String, String> params = new HashMap<>();
        params.put("service", serviceName());
        params.put("method", methodName());
        request = new JsfRequestBean(responseType());
        request.setJsfParams(params, args);
        request.setTag(methodName());
        request.setCallBack(callBack);
        return this;
    }

    /**
     * @throws IllegalStateException when create() has not run
     */
    public void send() {
        if (request == null) {
            throw new IllegalStateException("create() must run before send()");
        }
        BaseManagment.perHttpRequest(request, context);
    }
}
