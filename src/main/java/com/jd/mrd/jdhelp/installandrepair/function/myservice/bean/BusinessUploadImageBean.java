/*
 * Reply whose result maps local image paths to their uploaded addresses; getUriResult returns that
 * same map, so changes to it change the reply.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import java.util.HashMap;

/**
 * 图片上传应答：result 为本地路径到上传后地址的对照
 */
public class BusinessUploadImageBean extends BusinessBean<HashMap<String, String>> {

    /**
     * The uploaded images of the reply's result, keyed by local path.
     */
    public HashMap<String, String> getUriResult() {
        return getResult();
    }
}
