/*
 * Builds and sends the feedback server calls. Each public call first checks the settings it needs
 * with checkRequiredParams, takes the shared fields from buildBaseParams, adds its own fields,
 * copies chosen keys into a JSON string stored as the field "body" through buildBody, and hands
 * the map to call. call wraps post in a deferred Observable and parses the answer with Gson into
 * the result type; post form-encodes the map in insertion order. All values come from
 * FeedbackSDK's static settings, which must be set, with the context initialised, before any call
 * is built.
 */
package com.jd.feedback.network;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.feedback.FeedbackSDK;
import com.jd.feedback.network.result.FeedbackRequestResult;
import com.jd.feedback.network.result.MessageRequestResult;
import com.jd.feedback.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Calls of the feedback server. Each call is a form POST of the base parameters, a "body" JSON
 * of the signed keys and the call's own keys, to FeedbackService/&lt;method&gt; under the address
 * in the system property "wangmaster.gateway" (default http://127.0.0.1:8018). Nothing is sent
 * until the returned Observable is subscribed to.
 */
public final class FeedbackApi {
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Keys copied into every body. requestMessages, requestReplies and submitFeedback copy this
     * list before adding their own keys, so the shared list is never changed; buildBody skips keys
     * missing from the map.
     */
    private static final List<String> BASE_SIGN_KEYS = new ArrayList<>();

    static {
        BASE_SIGN_KEYS.add("sdkVersion");
        BASE_SIGN_KEYS.add("appKey");
        BASE_SIGN_KEYS.add("packageName");
        BASE_SIGN_KEYS.add("sign");
        BASE_SIGN_KEYS.add("isJailbroken");
        BASE_SIGN_KEYS.add("resolution");
        BASE_SIGN_KEYS.add("networkName");
        BASE_SIGN_KEYS.add("userId");
        BASE_SIGN_KEYS.add("userName");
    }

    private FeedbackApi() {
    }

    /** Throws IllegalStateException naming the first of the settings that is not set. */
    public static void checkRequiredParams(String... names) {
        // Names are checked in the given order and the first unset one throws; an empty string
        // counts as unset, and a name outside the six below throws IllegalArgumentException
        // instead.
        for (String name : names) {
            String value;
            switch (name) {
                case "clientVersion":
                    value = FeedbackSDK.getClientVersion();
                    break;
                case "build":
                    value = FeedbackSDK.getBuild();
                    break;
                case "partner":
                    value = FeedbackSDK.getPartner();
                    break;
                case "appKey":
                    value = FeedbackSDK.getAppKey();
                    break;
                case "secretKey":
                    value = FeedbackSDK.getSecretKey();
                    break;
                case "userId":
                    value = FeedbackSDK.getUserId();
                    break;
                default:
                    throw new IllegalArgumentException("unknown parameter " + name);
            }
            if (value == null || value.length() == 0) {
                throw new IllegalStateException("Feedback parameter " + name + " is not set");
            }
        }
    }

    /** The parameters every call carries; sign is md5(appKey + method + timestamp + secretKey). */
    public static LinkedHashMap<String, String> buildBaseParams(String method) {
        Context context = FeedbackSDK.getContext();
        // Checked before any field is built, since the package name and the device facts need a
        // context.
        if (context == null) {
            throw new IllegalStateException("FeedbackSDK is not initialised");
        }
        // Milliseconds; the same string fills both the timestamp field and the sign, so the two
        // always match within one call.
        String timestamp = String.valueOf(System.currentTimeMillis());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("method", method);
        params.put("timestamp", timestamp);
        params.put("sdkVersion", SDK_VERSION);
        params.put("appKey", nonNull(FeedbackSDK.getAppKey()));
        params.put("partner", nonNull(FeedbackSDK.getPartner()));
        params.put("clientVersion", nonNull(FeedbackSDK.getClientVersion()));
        params.put("build", nonNull(FeedbackSDK.getBuild()));
        params.put("packageName", context.getPackageName());
        // Example: appKey "k", method "uploadImage", timestamp "123" and secretKey "s" give the
        // MD5 of "kuploadImage123s" as 32 lowercase hex characters; the secret key itself never
        // enters the map.
        params.put("sign", md5(nonNull(FeedbackSDK.getAppKey()) + method + timestamp + nonNull(FeedbackSDK.getSecretKey())));
        params.put("isJailbroken", "0");
        params.put("resolution", DeviceInfo.getResolution(context));
        params.put("networkName", DeviceInfo.getNetworkName(context));
        params.put("userId", nonNull(FeedbackSDK.getUserId()));
        params.put("userName", nonNull(FeedbackSDK.getUserName()));
        return params;
    }

    /** The JSON of the given keys' values in params; keys params lacks are left out. */
    public static JSONObject buildBody(List<String> keys, Map<String, String> params) {
        JSONObject body = new JSONObject();
        for (String key : keys) {
            // Presence alone decides: a missing key, such as feedbackId when submitFeedback gets
            // null, is left out of the body.
            if (params.containsKey(key)) {
                try {
                    body.put(key, params.get(key));
                } catch (JSONException e) {
                    // put fails only on a null key or a non-finite number, which string keys and
                    // values never reach; the checked exception is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
        return body;
    }

    /**
     * Sends a ready map as is: no check, no base fields and no body are added.
     */
    public static Observable<FeedbackRequestResult> request(final Map<String, String> params, final String method) {
        return call(params, method, FeedbackRequestResult.class);
    }

    /** One page of the user's feedback history. */
    public static Observable<MessageRequestResult> requestMessages(String page) {
        // Throws here, while the Observable is being built, so an unset setting reaches the caller
        // directly and not through onError.
        checkRequiredParams("clientVersion", "build", "partner", "appKey", "secretKey", "userId");
        LinkedHashMap<String, String> params = buildBaseParams("feedbackMessages");
        params.put("page", page);
        List<String> keys = new ArrayList<>(BASE_SIGN_KEYS);
        keys.add("page");
        // body is put after all other fields, so buildBody sees page and body is the last form
        // field.
        params.put("body", buildBody(keys, params).toString());
        return call(params, "feedbackMessages", MessageRequestResult.class);
    }

    /** One page of the replies to one feedback. */
    public static Observable<MessageRequestResult> requestReplies(String page, String feedbackId) {
        checkRequiredParams("clientVersion", "build", "partner", "appKey", "secretKey", "userId");
        LinkedHashMap<String, String> params = buildBaseParams("feedbackReplies");
        params.put("page", page);
        params.put("feedbackId", nonNull(feedbackId));
        List<String> keys = new ArrayList<>(BASE_SIGN_KEYS);
        keys.add("page");
        keys.add("feedbackId");
        params.put("body", buildBody(keys, params).toString());
        return call(params, "feedbackReplies", MessageRequestResult.class);
    }

    /** Uploads one Base64 JPEG; with forUser the user id goes along. */
    public static Observable<FeedbackRequestResult> uploadImage(boolean forUser, String base64, String userId) {
        // No setting is checked here; unset ones go out as empty strings.
        LinkedHashMap<String, String> params = buildBaseParams("uploadImage");
        // With forUser false userId is removed, so neither the form nor the body carries it; with
        // true the given id replaces FeedbackSDK's.
        if (forUser) {
            params.put("userId", nonNull(userId));
        } else {
            params.remove("userId");
        }
        // image is not among BASE_SIGN_KEYS, so it travels only as a form field and never inside
        // body.
        params.put("image", base64);
        params.put("body", buildBody(BASE_SIGN_KEYS, params).toString());
        return call(params, "uploadImage", FeedbackRequestResult.class);
    }

    /** Sends a new feedback (or an answer to one, with feedbackId set). */
    public static Observable<FeedbackRequestResult> submitFeedback(String type, String content, String phone,
                                                                   List<String> imageUrls, String feedbackId) {
        checkRequiredParams("clientVersion", "build", "partner", "appKey", "secretKey");
        LinkedHashMap<String, String> params = buildBaseParams("submitFeedback");
        params.put("type", nonNull(type));
        params.put("content", nonNull(content));
        params.put("phone", nonNull(phone));
        // Sent as a JSON array string, e.g. ["a","b"]; a null list becomes "[]".
        params.put("images", new Gson().toJson(imageUrls == null ? new ArrayList<String>() : imageUrls));
        // A new feedback has no feedbackId field, so the key listed below is skipped by buildBody.
        if (feedbackId != null) {
            params.put("feedbackId", feedbackId);
        }
        List<String> keys = new ArrayList<>(BASE_SIGN_KEYS);
        keys.add("type");
        keys.add("content");
        keys.add("phone");
        keys.add("images");
        keys.add("feedbackId");
        params.put("body", buildBody(keys, params).toString());
        return call(params, "submitFeedback", FeedbackRequestResult.class);
    }

    private static <T> Observable<T> call(final Map<String, String> params, final String method, final Class<T> type) {
        // fromCallable defers the work: each subscription posts again and reads params at that
        // moment, and any exception from post or Gson reaches the subscriber through onError, on
        // the subscribing thread unless subscribeOn picks another.
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                String json = post(serverBase() + "/FeedbackService/" + method, params);
                T result = new Gson().fromJson(json, type);
                // Gson returns null for an empty answer; fields absent from the JSON are simply
                // left null or zero.
                if (result == null) {
                    throw new IOException("empty answer to " + method);
                }
                return result;
            }
        });
    }

    static String serverBase() {
        // Read on every call, so a changed property applies from the next request on.
        String base = System.getProperty("wangmaster.gateway", "http://127.0.0.1:8018");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined in the map's insertion order with both sides URL-encoded, e.g.
        // method=uploadImage&timestamp=123.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            // Any status but 200, other 2xx codes included, fails with an IOException naming code
            // and URL; the error body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Decoded once at the end so multibyte UTF-8 characters split across 4 KB chunks stay
            // whole.
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nonNull(String value) {
        // Without this, the string concatenation in the sign would write an unset value as "null".
        return value == null ? "" : value;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a signed byte as its unsigned value in two lowercase digits: -1
                // gives "ff", 5 gives "05".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
