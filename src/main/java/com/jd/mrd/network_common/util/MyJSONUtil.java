/*
 * Serializes any object to JSON text through fastjson for the network library's callers.
 */
package com.jd.mrd.network_common.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON helpers of the network library.
 */
public class MyJSONUtil {

    /**
     * The object as JSON text (fastjson); null gives "null".
     */
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
