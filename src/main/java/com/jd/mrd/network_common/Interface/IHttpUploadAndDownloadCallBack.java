package com.jd.mrd.network_common.Interface;

/**
 * Callback of a file transfer: the request callbacks plus the progress of the bytes sent or
 * received.
 */
public interface IHttpUploadAndDownloadCallBack extends IHttpCallBack {

    /**
     * Called on the main thread as the transfer goes on; current reaches total at the end.
     */
    void onLoading(long total, long current, boolean isUploading);
}
