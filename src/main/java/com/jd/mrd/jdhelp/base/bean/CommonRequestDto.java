/*
 * Client tag and request time, sent as the first argument of bill calls.
 */
package com.jd.mrd.jdhelp.base.bean;

/**
 * First argument of the JSF bill calls: which client sends the call, and when.
 */
public class CommonRequestDto {

    private String clientType = "android";
    /**
     * Taken when the object is built, not when it is sent, so build a new one for each call to get
     * a current time.
     */
    private long requestTime = System.currentTimeMillis();

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
