/*
 * The static block runs when the class is first loaded, before any instance exists. It registers
 * Reader in fastjson's global parser config, so every UploadedUrls parsed anywhere in the process
 * is read by it. Callers create an instance, pass paths through setOrderUrl and get back an
 * UploadedUrls.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * An upload of several files of an order to the gateway's upload endpoint, either as a set or as
 * a list whose order is kept (a path listed twice goes once). The callback gets the addresses of
 * the uploaded files, in the order sent (UploadedUrls).
 */
public class BatchUploadFile extends UploadAndDownloadFile {

    static {
        // a list type would otherwise be read as a JSON array
        ParserConfig.getGlobalInstance().putDeserializer(UploadedUrls.class, new UploadedUrls.Reader());
    }

    public BatchUploadFile() {
        // UploadedUrls is given as the reply type, and the Reader registered above builds it.
        super(UploadedUrls.class);
    }

    /**
     * Uploads these files in this order.
     */
    public void setOrderUrl(List<String> orderUrl) {
        // The paths [a, b, a] become the set {a, b} in that order; null gives an empty set.
        setBatchUrl(orderUrl == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(orderUrl));
    }

    /**
     * The addresses of the uploaded files, read from the upload reply's result [{fileName, url}].
     */
    public static class UploadedUrls extends ArrayList<String> {

        private static final long serialVersionUID = 1L;

        public static class Reader implements ObjectDeserializer {

            @SuppressWarnings("unchecked")
            @Override
            public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
                // The reply is read whole as one object; a null reply, or one without "result",
                // gives an empty list.
                JSONObject reply = parser.parseObject();
                UploadedUrls urls = new UploadedUrls();
                JSONArray result = reply == null ? null : reply.getJSONArray("result");
                if (result != null) {
                    for (Object file : result) {
                        // An object entry gives its "url", which is null when absent; any other
                        // entry gives its text, so a plain string stays as it is.
                        urls.add(file instanceof JSONObject ? ((JSONObject) file).getString("url") : String.valueOf(file));
                    }
                }
                return (T) urls;
            }

            @Override
            public int getFastMatchToken() {
                // The reply must start with an object, not an array.
                return JSONToken.LBRACE;
            }
        }
    }
}
