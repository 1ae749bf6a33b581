package com.dortatia.sqflite.a;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map backed operation
 */
public class b extends com.dortatia.sqflite.a.lI_2 {

    final Map<String, Object> lI;
    final boolean b;
    /**
     * This is the nested lI_2 below, which shadows the package class and records the outcome
     * instead of sending it.
     */
    final lI_2 a = new lI_2();


    /**
     * The noResult flag comes from the caller, not from the parameter map.
     */
    public b(Map<String, Object> parameters, boolean noResult) {
        this.lI = parameters;
        this.b = noResult;
    }

    public String e() {
        return (String) lI.get("method");
    }
    @Override
    public <T> T lI(String key) {
        return (T) lI.get(key);
    }

    @Override
    public f lI() {
        return a;
    }


    /**
     * Wraps the stored success value as {"result": value}.
     */
    public Map<String, Object> f() {
        Map<String, Object> map = new HashMap<>();
        map.put("result", a.lI);
        return map;
    }

    /**
     * Wraps the stored error as {"error": {"code", "message", "data"}}.
     */
    public Map<String, Object> g() {
        Map<String, Object> map = new HashMap<>();

        Map<String, Object> error = new HashMap<>();
        error.put("code", a.a);
        error.put("message", a.b);
        error.put("data", a.c);

        map.put("error", error);

        return map;
    }

    /**
     * Sends only the stored error triple. A stored success value is ignored.
     */
    public void lI(MethodChannel.Result resultCallback) {
        resultCallback.error(a.a, a.b, a.c);
    }

    @Override
    public boolean c() {
        return b;
    }

    /**
     * With noResult set nothing is added, so the list holds entries only for operations that want
     * results.
     */
    public void lI(List<Map<String, Object>> results) {
        if (!c()) {
            results.add(f());
        }
    }

    public void a(List<Map<String, Object>> results) {
        if (!c()) {
            results.add(g());
        }
    }

    /**
     * A later call overwrites an earlier one. Success and error fields are separate, so setting
     * one does not clear the other.
     */
    public class lI_2 implements f {
        Object lI;
        String a;
        String b;
        Object c;

        @Override
        public void success(Object result) {
            this.lI = result;
        }

        @Override
        public void lI(String errorCode, String errorMessage, Object errorDetails) {
            this.a = errorCode;
            this.b = errorMessage;
            this.c = errorDetails;
        }
    }
}
