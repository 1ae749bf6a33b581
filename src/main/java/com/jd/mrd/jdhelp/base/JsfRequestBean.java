/*
 * Builds a JSF gateway request body from a map of names plus positional arguments.
 */
package com.jd.mrd.jdhelp.base;

import com.alibaba.fastjson.JSONArray;
import com.jd.mrd.jdhelp.base.bean.BaseRequestBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSF service call through the gateway: service and method from the given map, the arguments as
 * the JSON array "param" in their order.
 */
public class JsfRequestBean extends BaseRequestBean {

    /**
     * @param clazz the type the reply is parsed into
     */
    public JsfRequestBean(Class<?> clazz) {
        super(clazz);
    }

    /**
     * Sends the entries of params (service, method, alias, ...) with param = [args...]; null args
     * send an empty array.
     */
    public void setJsfParams(Map<String, String> params, Object[] args) {
        // The caller's map is copied, so adding param does not change it; a param entry already in
        // the map is replaced.
        Map<String, Object> body = new HashMap<String, Object>(params);
        JSONArray array = new JSONArray();
        if (args != null) {
            array.addAll(Arrays.asList(args));
        }
        // The array is sent as JSON text: for example, args {1, "a"} become the string [1,"a"].
        body.put("param", array.toJSONString());
        setBodyMap(body);
    }
}
