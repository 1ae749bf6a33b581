/*
 * Extends HttpRequestBean with the upload settings: a set of local file paths, a separate upload
 * callback and an int kind. Both constructors replace the inherited JSF gateway path with
 * UPLOAD_PATH, so an upload that sets no url goes to the upload endpoint. The other inherited
 * defaults are kept as they are.
 */
package com.jd.mrd.network_common.bean;

import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A file upload for BaseManagment.uploadFile: the local files in batchUrl go as parts "file" of a
 * multipart POST, with the body map as form fields and the header map as headers. The reply is
 * parsed and checked as for perHttpRequest and reported to the upload callback.
 */
public class UploadAndDownloadFile extends HttpRequestBean {

    /**
     * Path of the upload endpoint, used when the request names no url.
     */
    public static final String UPLOAD_PATH = "/upload";

    /**
     * A LinkedHashSet keeps the paths in the order they were added and drops a path that is added
     * twice.
     */
    private Set<String> batchUrl = new LinkedHashSet<String>();
    private IHttpUploadAndDownloadCallBack uploadAndDownloadCallBack;
    private int type;

    public UploadAndDownloadFile() {
        // setUrl runs after the implicit super() call, so it overwrites the gateway path set by
        // the parent's field initializer.
        setUrl(UPLOAD_PATH);
    }

    /**
     * @param clazz the type the reply is parsed into
     */
    public UploadAndDownloadFile(Class<?> clazz) {
        super(clazz);
        setUrl(UPLOAD_PATH);
    }

    public Set<String> getBatchUrl() {
        return batchUrl;
    }

    /**
     * Local paths of the files to send.
     */
    public void setBatchUrl(Set<String> batchUrl) {
        this.batchUrl = batchUrl;
    }

    public IHttpUploadAndDownloadCallBack getUploadAndDownloadCallBack() {
        return uploadAndDownloadCallBack;
    }

    public void setUploadAndDownloadCallBack(IHttpUploadAndDownloadCallBack uploadAndDownloadCallBack) {
        this.uploadAndDownloadCallBack = uploadAndDownloadCallBack;
    }

    public int getType() {
        return type;
    }

    /**
     * Kind of upload, sent as the form field "type" when set (not 0).
     */
    public void setType(int type) {
        this.type = type;
    }
}
