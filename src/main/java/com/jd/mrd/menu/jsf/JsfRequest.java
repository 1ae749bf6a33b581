/*
 * Builds one JSF call and hands it to the shared HTTP layer. The constructor stores the subclass's
 * service and method names in a parameter map, setters chain onto the wrapped JsfRequestBean, and
 * execute() attaches map and arguments before submitting.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.jd.mrd.jdhelp.base.JsfRequestBean;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;

import java.util.HashMap;

// Builder for a JSF service call; subclasses name the service interface and the method to invoke.
public abstract class JsfRequest {
    /**
     * Both name methods run inside the base constructor, before subclass fields are initialized,
     * so overrides must return constants.
     */
    protected abstract String serviceName();

    protected abstract String methodName();

    private JsfRequestBean request;
    private Object[] args;
    private Context context;
    private HashMap<String, String> params;

    JsfRequest(Context iContext){
        this.request = new JsfRequestBean(StringResponeBean.class);
        this.params = new HashMap<>();
        this.context = iContext;
        this.params.put("service", serviceName());
        this.params.put("method", methodName());
        // Dialog display defaults to on; call setShowDialog(false) to suppress it.
        request.setShowDialog(true);
    }

    public JsfRequest setTag(String tag) {
        request.setTag(tag);
        return this;
    }

    public JsfRequest setCallBack(IHttpCallBack callBack) {
        request.setCallBack(callBack);
        return this;
    }

    public JsfRequest setTypeReference(TypeReference reference) {
        request.setTypeReference(reference);
        return this;
    }

    public JsfRequest setShowDialog(boolean showDialog) {
        request.setShowDialog(showDialog);
        return this;
    }

    public JsfRequest setArgs(Object... args){
        this.args = args;
        return this;
    }

    /**
     * Arguments are attached only here, so setArgs must be called before execute to reach the
     * call.
     */
    public void execute() {
        request.setJsfParams(this.params, this.args);
        BaseManagment.perHttpRequest(request, context);
    }
}
