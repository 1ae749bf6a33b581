/*
 * Builds a JSON body from the engine's session values and the faces held in IntentMemoryData,
 * POSTs it on the loader's background thread and hands the reply text to the loader callbacks.
 * Subclasses supply only path(). onStartLoading and the cached result field make the loader send
 * once per instance. Every failure, whether JSON, network or a non-2xx status, ends as an empty
 * string rather than an exception.
 */
package com.selroza.risk.identity.face.protocol;

import android.content.Context;
import android.util.Base64;

import androidx.loader.content.AsyncTaskLoader;

import com.fenrelin.fcsdk.FsEngine;
import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the passed face to the identity service and delivers its reply text ({"code", "msg",
 * "verifyId", "token", "promptMsg"}), or "" when the service cannot be reached or answers with an
 * HTTP error.
 * <p>
 * Address: the system property {@value #SERVICE_PROPERTY} (default {@value #DEFAULT_SERVICE}) plus
 * the request's path. Body (JSON): verifyToken, localSessionId, faceImage (the face picture,
 * encrypted by the engine when it can, else Base64), faceImageAP (the second picture, Base64, when
 * there is one), downgraded.
 */
public abstract class ReqIdentityBaseLoader extends AsyncTaskLoader<String> {

    public static final String SERVICE_PROPERTY = "wangmaster.identity";
    public static final String DEFAULT_SERVICE = "http://127.0.0.1:8018";

    /**
     * Applied separately to connecting and to reading, so each step may take up to 20 seconds.
     */
    private static final int TIMEOUT_MS = 20 * 1000;

    /**
     * The last delivered reply. It is null only until the first delivery, so an empty-string
     * failure also counts as loaded.
     */
    private String result;

    protected ReqIdentityBaseLoader(Context context) {
        super(context);
    }

    /** Path of this request on the identity service, e.g. "/identity/verify". */
    protected abstract String path();

    @Override
    protected void onStartLoading() {
        // Once a result has been delivered, starting again sends no new request.
        if (result == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(String data) {
        result = data;
        super.deliverResult(data);
    }

    @Override
    public String loadInBackground() {
        try {
            return post(body().toString());
        } catch (IOException | JSONException e) {
            // Body building errors and network errors both become an empty reply, the same text an
            // HTTP error status gives.
            return "";
        }
    }

    JSONObject body() throws JSONException {
        IdentitySdkParams params = VerityFaceEngine.getInstance().getIdentitySdkParams();
        JSONObject body = new JSONObject();
        body.put("verifyToken", params.getVerifyToken());
        body.put("localSessionId", params.getLocalSessionId());
        byte[] face = IntentMemoryData.face_IM_byte;
        if (face != null) {
            // A null or empty result from the engine falls back to plain Base64 of the same bytes;
            // NO_WRAP keeps line breaks out of the JSON string.
            String encrypted = FsEngine.getInstance().encryptFaceDataAndToBase64(face, getContext());
            body.put("faceImage", encrypted == null || encrypted.isEmpty()
                    ? Base64.encodeToString(face, Base64.NO_WRAP) : encrypted);
        }
        byte[] ap = IntentMemoryData.face_AP_byte;
        if (ap != null) {
            body.put("faceImageAP", Base64.encodeToString(ap, Base64.NO_WRAP));
        }
        body.put("downgraded", IntentMemoryData.faceDetectSdkDowngraded);
        return body;
    }

    private String post(String json) throws IOException {
        String base = System.getProperty(SERVICE_PROPERTY, DEFAULT_SERVICE);
        // Every trailing slash is cut so that the join with path(), which starts with one, gives a
        // single slash: "host//" plus "/identity/verify" becomes "host/identity/verify".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path()).openConnection();
        try {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The fixed length sets Content-Length from the UTF-8 byte count, not the character
            // count, and streams the body without buffering it.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int status = connection.getResponseCode();
            // getResponseCode sends the request and waits for the reply. Any status outside
            // 200..299, such as 404 or 500, returns an empty reply without reading the body.
            if (status < 200 || status >= 300) {
                return "";
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int count;
                // read returns -1 at end of stream, which ends the loop. The bytes are decoded
                // only once all have arrived, so a UTF-8 character split across chunks stays
                // whole.
                while ((count = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, count);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
