/*
 * Builds JD gateway requests from a service path and positional arguments. setPath sets the url
 * and the tag, setBody sets the body, and JdwgRequestManager sends the request with the stored
 * context.
 */
package com.jd.mrd.jdhelp.base.jdwg;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.jd.mrd.jdhelp.base.bean.BaseRequestBean;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A request through the JD gateway by path ("area/Service/method" under {@link #GATEWAY_PATH}),
 * its arguments sent as the JSON array "body" in their order. The tag is the method, the last part
 * of the path. Sent by JdwgRequestManager with the context it was made with.
 */
public class JdwgRequestBean extends BaseRequestBean {

    /** Path prefix of the JD gateway. */
    public static final String GATEWAY_PATH = "/jdwg/";

    private final Context context;
    private String path;

    public JdwgRequestBean(Context context) {
        // Replies to these requests are parsed into JDBusinessCodeBean.
        super(JDBusinessCodeBean.class);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    /**
     * Sets the url to the gateway path and the tag to the method the path ends with.
     */
    public void setPath(String path) {
        this.path = path;
        setUrl(GATEWAY_PATH + path);
        // For example, the path "area/Service/method" gives the url "/jdwg/area/Service/method"
        // and the tag "method". A path without '/' becomes its own tag, because lastIndexOf
        // returns -1.
        setTag(path.substring(path.lastIndexOf('/') + 1));
    }

    /**
     * The positional arguments of the remote method; a null argument keeps its slot as JSON null.
     */
    public void setBody(Object... args) {
        JSONArray array = new JSONArray();
        // A null varargs array, as in setBody((Object[]) null), sends an empty array. A single
        // null argument instead sends [null].
        if (args != null) {
            array.addAll(Arrays.asList(args));
        }
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("body", array.toJSONString());
        setBodyMap(body);
    }
}
