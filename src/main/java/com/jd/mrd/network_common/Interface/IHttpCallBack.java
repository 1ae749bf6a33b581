package com.jd.mrd.network_common.Interface;

import com.jd.mrd.network_common.error.NetworkError;

/**
 * Answer of one request sent through BaseManagment. Every method runs on the main thread and gets
 * the request's tag, so one callback can serve several requests.
 */
public interface IHttpCallBack {

    /**
     * The request is about to go out.
     */
    void onStartCallBack(String tag);

    /**
     * The request was given up before an answer came.
     */
    void onCancelCallBack(String tag);

    /**
     * The gateway answered with a success code; the reply has been parsed into the type the
     * request named (its class or TypeReference).
     */
    <T> void onSuccessCallBack(T t, String tag);

    /**
     * The gateway answered, but with a business error code; message is the reply's message.
     */
    void onFailureCallBack(String message, String tag);

    /**
     * No usable answer: nothing listening, timeout, an HTTP status other than 2xx, or a reply that
     * is not the expected JSON.
     */
    void onError(NetworkError error, String message, String tag);
}
