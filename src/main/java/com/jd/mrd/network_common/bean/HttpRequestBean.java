/*
 * Holds the settings of one HTTP request in mutable fields with plain getters and setters. The
 * defaults are the JSF gateway path, POST, empty body and header maps, the dialog shown, logging
 * off, and success codes 0, 1 and 200. The reply type comes from the class passed to the
 * constructor, which has no setter, or from a TypeReference set later; LogisticsGatewayObserver
 * checks the TypeReference first. The setters store what they are given without copying or checks,
 * so callers share the maps and arrays they pass in.
 */
package com.jd.mrd.network_common.bean;

import com.alibaba.fastjson.TypeReference;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.constant.NetworkConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for BaseManagment.perHttpRequest: where it goes (url, of which only the path is
 * used: the host is the gateway setting), what it sends (bodyMap as form fields, headerMap as HTTP
 * headers), what the reply is parsed into (typeReference, else the class given to the
 * constructor), which reply codes count as success, the tag handed back to the callback, and
 * whether the loading dialog is shown. Area request beans extend it and set their own url.
 */
public class HttpRequestBean {

    /**
     * Path of the JSF HTTP gateway, used when a request names no url.
     */
    public static final String JSF_GATEWAY_PATH = "/mvc/jsfHttpGWP";

    /**
     * Reply codes taken as success unless the request sets its own: 0 and 1 (gateway style), 200
     * (JSF services).
     */
    private static final int[] DEFAULT_SUCCESS_CODES = {0, 1, 200};

    /**
     * Gets the answer; assigned directly by some callers.
     */
    public IHttpCallBack callBack;

    private String url = JSF_GATEWAY_PATH;
    private NetworkConstant.HttpMethod method = NetworkConstant.HttpMethod.POST;
    /**
     * Starts as an empty map, so a request that never sets a body sends no fields; setBodyMap may
     * still replace it with null, and getValueForBody allows for that.
     */
    private Map<String, ?> bodyMap = new HashMap<String, Object>();
    private Map<String, String> headerMap = new HashMap<String, String>();
    private String tag;
    /**
     * Set only by the constructor; it stays null after the no-argument constructor, and
     * LogisticsGatewayObserver then hands the reply on as raw text unless a TypeReference is set.
     */
    private Class<?> clazz;
    private TypeReference<?> typeReference;
    private boolean showDialog = true;
    private boolean showLog;
    /**
     * Shares the static default array until setSuccessCodes replaces it; no code here writes into
     * the array.
     */
    private int[] successCodes = DEFAULT_SUCCESS_CODES;
    /**
     * When non-empty, isConvertLogisticsGateway counts the request as naming its target even
     * without service and method in the body.
     */
    private String wlGatewayUrl;
    /**
     * When non-empty, isConvertLogisticsGateway does not need the LOP-DN configured in the
     * application meta-data.
     */
    private String lopDn;

    /**
     * Leaves clazz null, so the reply type can only come from setTypeReference.
     */
    public HttpRequestBean() {
    }

    /**
     * @param clazz the type the reply is parsed into
     */
    public HttpRequestBean(Class<?> clazz) {
        this.clazz = clazz;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A path ("/mvc/jsfHttpGWP") or a full address; of a full address only the path and query are
     * used.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public NetworkConstant.HttpMethod getMethod() {
        return method;
    }

    public void setMethod(NetworkConstant.HttpMethod method) {
        this.method = method;
    }

    public Map<String, ?> getBodyMap() {
        return bodyMap;
    }

    /**
     * Form fields of the request: service, method, alias, param, or loose keys. Values that are not
     * strings are sent as JSON.
     */
    public void setBodyMap(Map<String, ?> bodyMap) {
        this.bodyMap = bodyMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public IHttpCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IHttpCallBack callBack) {
        this.callBack = callBack;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public TypeReference<?> getTypeReference() {
        return typeReference;
    }

    /**
     * Parses the reply into this generic type instead of the class.
     */
    public void setTypeReference(TypeReference<?> typeReference) {
        this.typeReference = typeReference;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    /**
     * Whether the loading dialog shows while the request runs; true unless set.
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isShowLog() {
        return showLog;
    }

    /**
     * Logs the request and its reply (LogUtils).
     */
    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    /**
     * Reply codes that go to onSuccessCallBack; any other code goes to onFailureCallBack. A reply
     * with no code counts as success.
     */
    public void setSuccessCodes(int... successCodes) {
        // The varargs array is stored as given; a call with no arguments leaves an empty array,
        // and isSuccessCode then returns false for every code.
        this.successCodes = successCodes;
    }

    /**
     * Scans the array in order and returns at the first match; with the defaults, 200 gives true
     * and 404 gives false, and duplicate entries change nothing.
     */
    public boolean isSuccessCode(int code) {
        for (int successCode : successCodes) {
            if (successCode == code) {
                return true;
            }
        }
        return false;
    }

    public String getWlGatewayUrl() {
        return wlGatewayUrl;
    }

    public void setWlGatewayUrl(String wlGatewayUrl) {
        this.wlGatewayUrl = wlGatewayUrl;
    }

    public String getLopDn() {
        return lopDn;
    }

    public void setLopDn(String lopDn) {
        this.lopDn = lopDn;
    }
}
