/*
 * Adapts an upload callback to a plain IHttpCallBack, so upload results reach the same handlers as
 * ordinary requests. Start, cancel and failure are forwarded directly. A success is unwrapped and
 * only forwarded as success when both the outer and inner result codes show success; otherwise it
 * becomes a failure. Progress is ignored, and network errors show a toast without reaching the
 * wrapped callback.
 */
package com.jd.mrd.jdhelp.installandrepair.request;

import com.jd.mrd.jdhelp.base.R;
import com.jd.mrd.jdhelp.base.bean.ResponseBean;
import com.jd.mrd.jdhelp.base.util.ToastUtil;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.error.NetworkError;

/**
 * 上传请求返回适配为普通网络请求回调
 */
public class UploadCallBackAdapter implements IHttpUploadAndDownloadCallBack {

    /**
     * This may be null, in which case every forwarding method returns without doing anything.
     */
    public IHttpCallBack callBack;

    public UploadCallBackAdapter(IHttpCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Upload progress is dropped, so the wrapped callback never sees it.
     */
    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onStartCallBack(String tag) {
        if (callBack == null)
            return;
        callBack.onStartCallBack(tag);
    }

    @Override
    public void onCancelCallBack(String tag) {
        if (callBack == null)
            return;
        callBack.onCancelCallBack(tag);
    }

    @Override
    public <T> void onSuccessCallBack(T responseObj, String tag) {
        if (callBack == null)
            return;
        // The response is assumed to be a ResponseBean, and any other type throws
        // ClassCastException here.
        ResponseBean bean = (ResponseBean) responseObj;
        // Success requires outer code 0 and an inner data code of 2000. In that case the inner
        // data, not the whole bean, is handed on.
        if (bean.getCode() == 0) {
            if (bean.getData() != null && bean.getData().getCode() == 2000) {
                callBack.onSuccessCallBack(bean.getData(), tag);
            } else {
                // 无数据时退回外层消息
                onFailureCallBack(bean.getData() != null ? bean.getData().getMessage() : bean.getMsg(), tag);
            }
        } else {
            // A non-zero outer code reports the outer message. Like the branch above, this goes
            // through this class's own onFailureCallBack.
            onFailureCallBack(bean.getMsg(), tag);
        }
    }

    @Override
    public void onFailureCallBack(String errMsg, String tag) {
        if (callBack == null)
            return;
        callBack.onFailureCallBack(errMsg, tag);
    }

    @Override
    public void onError(NetworkError error, String NetworkEnum, String tag) {
        // Network errors only show a toast and are never passed to the wrapped callback, so its
        // caller gets no failure signal here.
        ToastUtil.show(R.string.base_net_error);
    }
}
