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
    /** Success code of the logistics (LOP) gateway's envelope. */
    public static final int LOGISTICS_GATEWAY_OK = 1;

    private final int code;
    private final String message;
    private final Object result;
    /** The whole answer of a server with its own envelope (the feedback server), else null. */
    private JSONObject body;

    private Reply(int code, String message, Object result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    /**
     * An answer sent as the given JSON object as it is, for a server whose answers are not this
     * envelope (the feedback server's {"state", "message", ...}).
     */
    public static Reply raw(JSONObject body) {
        Reply reply = new Reply(OK, null, null);
        reply.body = body;
        return reply;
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

    /**
     * The same answer as the logistics (LOP) gateway passes it on: its success code is 1, other
     * codes are kept.
     */
    Reply throughLogisticsGateway() {
        if (body != null || code != OK) {
            return this;
        }
        return new Reply(LOGISTICS_GATEWAY_OK, message, result);
    }

    String toJson() {
        if (body != null) {
            return JSON.toJSONString(body, SerializerFeature.WriteMapNullValue);
        }
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        json.put("result", result);
        json.put("ts", System.currentTimeMillis());
        return JSON.toJSONString(json, SerializerFeature.WriteMapNullValue);
    }
}
