/*
 * Stand-in: part of the backend stand-in, here for the feedback server that the feedback module
 * (com.jd.feedback) calls, which can't be had here.
 */
package backend;

import static backend.Store.text;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The feedback server: POST /FeedbackService/&lt;method&gt; with the module's form fields (appKey,
 * method, timestamp, sign = md5(appKey + method + timestamp + secretKey), userId, ...). It answers
 * in its own envelope {"state", "message", ...}: state "200" on success, "401" for an unknown app
 * or a wrong sign, "400" for a refused request, "404" for an unknown thread.
 * <ul>
 * <li>openFeedbackConfig: the app's UI settings (navigation, switch, feedback, phone, button,
 * backgroundColor) at the top level;</li>
 * <li>submitFeedback: type, content, phone (1 and ten digits, when given), images (a JSON list of
 * URLs); without feedbackId a new feedback of the user, with it a follow-up in that feedback's
 * thread, which must be the same user's;</li>
 * <li>feedbackMessages: data {page, list}, the user's feedback, newest first, PAGE_SIZE a page;</li>
 * <li>feedbackReplies: data {page, list}, the thread of feedbackId (the service's replies and the
 * user's follow-ups), oldest first;</li>
 * <li>uploadImage: a Base64 JPEG in "image", kept as a file; imageUrl its address.</li>
 * </ul>
 * Data: "feedbackApps" (appKey, secretKey, config), "feedbacks" (id, appKey, userId, type,
 * content, phone, images, createTime) and "feedbackReplies" (id, feedbackId, content, reply: true
 * from the service side, images, createTime).
 */
public class FeedbackService implements ServiceHandler {

    public static final String SERVICE = "feedback.FeedbackService";
    static final int PAGE_SIZE = 10;

    @Override
    public String service() {
        return SERVICE;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        if (!"openFeedbackConfig".equals(method) && !"submitFeedback".equals(method)
                && !"feedbackMessages".equals(method) && !"feedbackReplies".equals(method)
                && !"uploadImage".equals(method)) {
            return null;
        }
        JSONObject app = call.store().find("feedbackApps", "appKey", call.field("appKey"));
        if (app == null || !signed(call, app.getString("secretKey"))) {
            return Reply.raw(answer("401", "签名错误"));
        }
        if ("openFeedbackConfig".equals(method)) {
            JSONObject result = answer("200", "成功");
            JSONObject config = app.getJSONObject("config");
            if (config != null) {
                result.putAll(config);
            }
            return Reply.raw(result);
        } else if ("submitFeedback".equals(method)) {
            return submit(call);
        } else if ("uploadImage".equals(method)) {
            return upload(call);
        }
        String userId = text(call.field("userId"));
        if (userId.isEmpty()) {
            return Reply.raw(answer("400", "缺少用户"));
        }
        int page = Math.max(1, number(call.field("page")));
        List<JSONObject> messages = new ArrayList<JSONObject>();
        if ("feedbackMessages".equals(method)) {
            for (Object item : call.store().list("feedbacks")) {
                JSONObject feedback = (JSONObject) item;
                if (userId.equals(feedback.getString("userId")) && app.getString("appKey").equals(feedback.getString("appKey"))) {
                    messages.add(message(feedback, false, feedback.getString("type")));
                }
            }
            sort(messages, true);
        } else {
            JSONObject feedback = call.store().find("feedbacks", "id", call.field("feedbackId"));
            if (feedback == null || !userId.equals(feedback.getString("userId"))) {
                return Reply.raw(answer("404", "没有这条反馈"));
            }
            for (Object item : call.store().list("feedbackReplies")) {
                JSONObject reply = (JSONObject) item;
                if (feedback.getString("id").equals(reply.getString("feedbackId"))) {
                    messages.add(message(reply, reply.getBooleanValue("reply"), null));
                }
            }
            sort(messages, false);
        }
        JSONObject data = new JSONObject(true);
        data.put("page", page);
        int from = Math.min(messages.size(), (page - 1) * PAGE_SIZE);
        data.put("list", new JSONArray(new ArrayList<Object>(messages.subList(from, Math.min(messages.size(), from + PAGE_SIZE)))));
        JSONObject result = answer("200", "成功");
        result.put("data", data);
        return Reply.raw(result);
    }

    private Reply submit(Call call) {
        String content = text(call.field("content")).trim();
        String phone = text(call.field("phone")).trim();
        String userId = text(call.field("userId"));
        if (content.isEmpty()) {
            return Reply.raw(answer("400", "反馈内容不能为空"));
        }
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) {
            return Reply.raw(answer("400", "手机号格式不正确"));
        }
        JSONArray images = JSON.parseArray(call.field("images") == null ? "[]" : call.field("images"));
        String feedbackId = call.field("feedbackId");
        JSONObject record = new JSONObject(true);
        if (feedbackId != null && !feedbackId.isEmpty()) {
            JSONObject feedback = call.store().find("feedbacks", "id", feedbackId);
            if (feedback == null || !userId.equals(feedback.getString("userId"))) {
                return Reply.raw(answer("404", "没有这条反馈"));
            }
            record.put("id", "R" + (call.store().list("feedbackReplies").size() + 1));
            record.put("feedbackId", feedbackId);
            record.put("reply", false);
            call.store().list("feedbackReplies").add(record);
        } else {
            String type = text(call.field("type")).trim();
            if (type.isEmpty()) {
                return Reply.raw(answer("400", "请选择反馈类型"));
            }
            record.put("id", "F" + (call.store().list("feedbacks").size() + 1));
            record.put("appKey", call.field("appKey"));
            record.put("userId", userId);
            record.put("type", type);
            record.put("phone", phone);
            call.store().list("feedbacks").add(record);
        }
        record.put("content", content);
        record.put("images", images == null ? new JSONArray() : images);
        record.put("createTime", System.currentTimeMillis());
        return Reply.raw(answer("200", "提交成功"));
    }

    private Reply upload(Call call) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(text(call.field("image")));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
            return Reply.raw(answer("400", "不是JPEG图片"));
        }
        JSONObject result = answer("200", "上传成功");
        result.put("imageUrl", Backend.keepFile("feedback.jpg", image));
        return Reply.raw(result);
    }

    /** The message as the module reads it (MessageBean). */
    private static JSONObject message(JSONObject record, boolean reply, String type) {
        JSONObject message = new JSONObject(true);
        message.put("id", record.getString("id"));
        message.put("content", record.getString("content"));
        message.put("createTime", record.getLongValue("createTime"));
        message.put("reply", reply);
        message.put("type", type);
        JSONArray images = record.getJSONArray("images");
        message.put("images", images == null ? new JSONArray() : images);
        return message;
    }

    private static void sort(List<JSONObject> messages, final boolean newestFirst) {
        Collections.sort(messages, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int order = Long.compare(a.getLongValue("createTime"), b.getLongValue("createTime"));
                return newestFirst ? -order : order;
            }
        });
    }

    private static boolean signed(Call call, String secretKey) throws Exception {
        String expected = call.field("appKey") + call.field("method") + call.field("timestamp") + secretKey;
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(expected.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(call.field("sign"));
    }

    /** {"state", "message"}, sent as it is or grown into a fuller answer. */
    private static JSONObject answer(String state, String message) {
        JSONObject body = new JSONObject(true);
        body.put("state", state);
        body.put("message", message);
        return body;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text(text).trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }}
