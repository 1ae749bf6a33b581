/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * One call as the gateway received it.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * The service and method called, the form fields the app sent (service, method, alias, param or
 * loose keys), the headers, and the store.
 */
public final class Call {

    private final String service;
    private final String method;
    private final Map<String, String> fields;
    private final Headers headers;
    private final Store store;
    private JSONArray params;

    Call(String service, String method, Map<String, String> fields, Headers headers, Store store) {
        this.service = service;
        this.method = method;
        this.fields = fields;
        this.headers = headers;
        this.store = store;
    }

    public String service() {
        return service;
    }

    public String method() {
        return method;
    }

    public Store store() {
        return store;
    }

    /**
     * A form field as sent, or null.
     */
    public String field(String key) {
        return fields.get(key);
    }

    /**
     * A request header, or null.
     */
    public String header(String key) {
        return headers.getFirst(key);
    }

    /**
     * The account the call is made for: the header "pin", else the field "pin" (URL-decoded, as
     * the app sends it encoded).
     */
    public String pin() {
        String pin = header("pin");
        if (pin == null || pin.isEmpty()) {
            pin = field("pin");
        }
        if (pin == null || pin.isEmpty()) {
            return null;
        }
        try {
            return URLDecoder.decode(pin, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The positional arguments: the field "param" as a JSON array. A single value that is not an
     * array is taken as the one argument; no "param" gives no arguments. Throws on text that is
     * not JSON.
     */
    public JSONArray params() {
        if (params == null) {
            String param = field("param");
            if (param == null || param.trim().isEmpty()) {
                params = new JSONArray();
            } else {
                Object parsed = JSON.parse(param);
                if (parsed instanceof JSONArray) {
                    params = (JSONArray) parsed;
                } else {
                    params = new JSONArray();
                    params.add(parsed);
                }
            }
        }
        return params;
    }

    /**
     * The first argument that is a JSON object, or null.
     */
    public JSONObject firstObjectParam() {
        for (Object param : params()) {
            if (param instanceof JSONObject) {
                return (JSONObject) param;
            }
        }
        return null;
    }
}
