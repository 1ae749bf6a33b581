/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The reply envelope the gateway sends back.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * {"code", "message", "result", "ts"}: code 200 is success for the JSF services; result is the
 * service's return value as JSON (an object, list, string or number); ts is the server time in ms.
 */
public final class Reply {

    public static final int OK = 200;

    private final int code;
    private final String message;
    private final Object result;

    private Reply(int code, String message, Object result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public static Reply ok(Object result) {
        return new Reply(OK, "成功", result);
    }

    public static Reply of(int code, String message, Object result) {
        return new Reply(code, message, result);
    }

    /**
     * A business error: the app reports message through onFailureCallBack.
     */
    public static Reply error(int code, String message) {
        return new Reply(code, message, null);
    }

    public int code() {
        return code;
    }

    String toJson() {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        json.put("result", result);
        json.put("ts", System.currentTimeMillis());
        return JSON.toJSONString(json, SerializerFeature.WriteMapNullValue);
    }
}
