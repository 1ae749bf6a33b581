/*
 * Upload request for install-and-repair images; it adds nothing to UploadAndDownloadFile and only
 * passes the reply type on.
 */
package com.jd.mrd.jdhelp.installandrepair.bean;

import com.jd.mrd.network_common.bean.UploadAndDownloadFile;

/**
 * 安维业务的图片上传请求
 */
public class InstallandRepairRequestUploadFile extends UploadAndDownloadFile {

    /**
     * @param clazz the type the reply is parsed into
     */
    public InstallandRepairRequestUploadFile(Class<?> clazz) {
        super(clazz);
    }
}
