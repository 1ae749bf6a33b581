package com.jd.mrd.network.wlwg.builder;

import android.content.Context;
import android.text.TextUtils;

import com.jd.mrd.network.base.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * One request to the logistics (LOP) gateway, built with the setters and sent by creat().toObservable().
 * <p>
 * Address: the system property {@value #GATEWAY_PROPERTY} + "." + network type (0 test, 1
 * pre-release, 2 online), else {@value #GATEWAY_PROPERTY}, else {@value #DEFAULT_GATEWAY}; the
 * path is appended. Request: the params as the body (POST, application/json) or as the query
 * "param=..." (GET); headers: the ones set, plus LOP-DN, AppId and Cookie when given. Reply: a
 * JSON object whose "code" must be the success code (when one is set and the reply has a code),
 * otherwise the Observable fails with {@link GatewayException}.
 */
public class LogisticsGatewayBuilder {

    public static final String GATEWAY_PROPERTY = "wangmaster.lop.gateway";
    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8018";

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    protected final Context context;
    private String path;
    private String param;
    private String lopDn;
    private String appId;
    private String cookie;
    private Integer successCode;
    private int networkType = 2;
    private final Map<String, String> head = new HashMap<>();
    private boolean showLog;
    private boolean showDialog;
    private HttpMethod httpMethod = HttpMethod.POST;

    public LogisticsGatewayBuilder(Context context) {
        this.context = context;
    }

    /** Gateway path such as "service/interface/method"; a leading "/" is optional. */
    public LogisticsGatewayBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    /** The request parameters as JSON text (usually an array of the method's arguments). */
    public LogisticsGatewayBuilder addParam(String param) {
        this.param = param;
        return this;
    }

    public LogisticsGatewayBuilder setLopDn(String lopDn) {
        this.lopDn = lopDn;
        return this;
    }

    public LogisticsGatewayBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public LogisticsGatewayBuilder setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    /** The reply "code" taken as success. */
    public LogisticsGatewayBuilder setWlWgSuccessCode(int code) {
        this.successCode = code;
        return this;
    }

    /** 0 test, 1 pre-release, 2 online: picks the gateway address. */
    public LogisticsGatewayBuilder setNetworkType(int networkType) {
        this.networkType = networkType;
        return this;
    }

    /** Extra HTTP headers; null adds none. */
    public LogisticsGatewayBuilder setHead(Map<String, String> head) {
        if (head != null) {
            this.head.putAll(head);
        }
        return this;
    }

    public LogisticsGatewayBuilder setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public LogisticsGatewayBuilder setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public LogisticsGatewayBuilder setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        return this;
    }

    /**
     * Ends building: checks that a path is set.
     */
    public LogisticsGatewayBuilder creat() {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalStateException("logistics gateway path is not set");
        }
        return this;
    }

    /**
     * Sends the request on an I/O thread when subscribed; emits the reply text once. Results reach
     * the observer on the thread it is on (observeOn is the caller's choice).
     */
    public Observable<String> toObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return send();
            }
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    String address() {
        String base = System.getProperty(GATEWAY_PROPERTY + "." + networkType,
                System.getProperty(GATEWAY_PROPERTY, DEFAULT_GATEWAY));
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    private String send() throws IOException {
        String address = address();
        String body = param == null ? "" : param;
        boolean post = httpMethod == HttpMethod.POST;
        if (!post && !body.isEmpty()) {
            address += (address.contains("?") ? "&" : "?") + "param=" + URLEncoder.encode(body, "UTF-8");
        }
        if (showLog) {
            android.util.Log.d("LogisticsGateway", "-> " + address + (post ? " " + body : ""));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : head.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (!TextUtils.isEmpty(lopDn)) {
                connection.setRequestProperty("LOP-DN", lopDn);
            }
            if (!TextUtils.isEmpty(appId)) {
                connection.setRequestProperty("AppId", appId);
            }
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (post) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            } else {
                connection.setRequestMethod("GET");
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readText(in);
            if (showLog) {
                android.util.Log.d("LogisticsGateway", "<- " + status + " " + text);
            }
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            checkCode(text);
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private void checkCode(String text) throws GatewayException {
        if (successCode == null) {
            return;
        }
        JSONObject reply;
        try {
            reply = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        if (reply.has("code") && reply.optInt("code", Integer.MIN_VALUE) != successCode) {
            String message = reply.has("message") ? reply.optString("message") : reply.optString("msg");
            throw new GatewayException(reply.optInt("code"), TextUtils.isEmpty(message)
                    ? "code " + reply.optInt("code") : message);
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * The gateway answered, but with a code other than the success code.
     */
    public static class GatewayException extends IOException {
        private final int code;

        public GatewayException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
