/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The training service of the engineer app: the online school's address, the on-site training
 * plans and the engineers' evaluations of the plans they attended.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * com.jd.las.im.appserver.service.train.TrainPlanService. The engineer is the call's pin.
 * Data: "learnUrls" (urlType, path: the school page under this server), "trainPlans" (trainPlanNo,
 * trainSubject, trainType, startTime, endTime, trainPlace, held, attendees: pins) and
 * "trainEvaluations" (pin plus a TrainPlanEvaluateDto).
 */
public class TrainingService implements ServiceHandler {

    public static final String SERVICE = "com.jd.las.im.appserver.service.train.TrainPlanService";

    /** trainStatus of a plan the engineer attended and has not evaluated yet. */
    static final String STATUS_TO_EVALUATE = "20";
    /** trainStatus of a plan the engineer has evaluated. */
    static final String STATUS_EVALUATED = "30";
    static final int DEFAULT_PAGE_SIZE = 20;

    @Override
    public String service() {
        return SERVICE;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        if ("getJYLearnUrl".equals(method)) {
            return learnUrl(call);
        } else if ("getTrainPlanUnfinished".equals(method)) {
            return unfinished(call);
        } else if ("getTrainPlanFinished".equals(method)) {
            return finished(call);
        } else if ("getEvaluateInfo".equals(method)) {
            return evaluateInfo(call);
        } else if ("saveTrainPlanEvaluate".equals(method)) {
            return saveEvaluate(call);
        } else if ("getEngineerInfo".equals(method)) {
            return engineerInfo(call);
        } else if ("checkInTrainPlan".equals(method)) {
            return checkIn(call);
        }
        return null;
    }

    /**
     * The signed-in engineer's qualification: name, ID number, photo, star level, service days and
     * counts with their scores, certified categories with their certificate photos as full addresses
     * ("engineerQualifications", keyed by pin).
     */
    private Reply engineerInfo(Call call) {
        String pin = call.pin();
        if (pin == null) {
            return Reply.error(401, "未登录");
        }
        JSONObject qualification = call.store().find("engineerQualifications", "pin", pin);
        if (qualification == null) {
            return Reply.error(404, "没有该工程师的资质信息");
        }
        JSONObject dto = new JSONObject(new java.util.LinkedHashMap<String, Object>(qualification));
        dto.remove("pin");
        JSONArray stored = qualification.getJSONArray("categoryList");
        JSONArray categories = new JSONArray();
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JSONObject category = new JSONObject(new java.util.LinkedHashMap<String, Object>(stored.getJSONObject(i)));
            category.put("certificatePhoto", Backend.address(category.getString("certificatePhoto")));
            categories.add(category);
        }
        dto.put("categoryList", categories);
        return Reply.ok(dto);
    }

    /**
     * param = [{data: JSON text with login_id and date, urlType}]: the school page of that type on
     * this server, for that login.
     */
    private Reply learnUrl(Call call) throws UnsupportedEncodingException {
        JSONObject request = call.firstObjectParam();
        if (request == null) {
            return Reply.error(400, "缺少参数");
        }
        JSONObject learnUrl = call.store().find("learnUrls", "urlType", request.getString("urlType"));
        if (learnUrl == null) {
            return Reply.error(404, "没有该类型的学堂地址");
        }
        String data = request.getString("data");
        String loginId = data == null ? null : JSON.parseObject(data).getString("login_id");
        if (loginId == null || loginId.trim().isEmpty()) {
            return Reply.error(400, "缺少登录账号");
        }
        String url = "http://" + call.header("Host") + learnUrl.getString("path")
                + "?loginId=" + URLEncoder.encode(loginId, "UTF-8");
        return Reply.ok(url);
    }

    /**
     * The plans not yet held, soonest first.
     */
    private Reply unfinished(Call call) {
        List<JSONObject> plans = new ArrayList<JSONObject>();
        for (Object item : call.store().list("trainPlans")) {
            JSONObject plan = (JSONObject) item;
            if (!plan.getBooleanValue("held")) {
                plans.add(dto(plan, null));
            }
        }
        Collections.sort(plans, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return String.valueOf(a.getString("startTime")).compareTo(String.valueOf(b.getString("startTime")));
            }
        });
        return Reply.ok(new JSONArray(new ArrayList<Object>(plans)));
    }

    /**
     * param = [{currentPage, pageSize}]: one page of the held plans the engineer attended, those
     * still to evaluate first, then the evaluated ones, each latest first.
     */
    private Reply finished(Call call) {
        String pin = call.pin();
        if (pin == null) {
            return Reply.error(401, "未登录");
        }
        JSONObject page = call.firstObjectParam();
        int currentPage = page == null ? 1 : Math.max(1, page.getIntValue("currentPage"));
        int pageSize = page == null || page.getIntValue("pageSize") <= 0 ? DEFAULT_PAGE_SIZE : page.getIntValue("pageSize");
        List<JSONObject> plans = new ArrayList<JSONObject>();
        for (Object item : call.store().list("trainPlans")) {
            JSONObject plan = (JSONObject) item;
            JSONArray attendees = plan.getJSONArray("attendees");
            if (plan.getBooleanValue("held") && attendees != null && attendees.contains(pin)) {
                plans.add(dto(plan, evaluation(call.store(), pin, plan.getString("trainPlanNo")) != null
                        ? STATUS_EVALUATED : STATUS_TO_EVALUATE));
            }
        }
        Collections.sort(plans, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byStatus = a.getString("trainStatus").compareTo(b.getString("trainStatus"));
                return byStatus != 0 ? byStatus
                        : String.valueOf(b.getString("startTime")).compareTo(String.valueOf(a.getString("startTime")));
            }
        });
        int from = Math.min(plans.size(), (currentPage - 1) * pageSize);
        int to = Math.min(plans.size(), from + pageSize);
        return Reply.ok(new JSONArray(new ArrayList<Object>(plans.subList(from, to))));
    }

    /**
     * param = [trainPlanNo]: the engineer's evaluation of that plan.
     */
    private Reply evaluateInfo(Call call) {
        String planNo = call.params().isEmpty() ? null : call.params().getString(0);
        JSONObject evaluation = evaluation(call.store(), call.pin(), planNo);
        if (evaluation == null) {
            return Reply.error(404, "没有该培训的评价");
        }
        JSONObject result = new JSONObject(true);
        result.putAll(evaluation);
        result.remove("pin");
        return Reply.ok(result);
    }

    /**
     * param = [the scanned training code, its trainPlanNo]: the engineer attends a plan not held
     * yet, once.
     */
    private Reply checkIn(Call call) {
        String pin = call.pin();
        JSONObject plan = call.params().isEmpty() ? null
                : call.store().find("trainPlans", "trainPlanNo", call.params().getString(0));
        if (pin == null || plan == null) {
            return Reply.error(404, "无效的培训二维码");
        }
        if (plan.getBooleanValue("held")) {
            return Reply.error(409, "培训已结束");
        }
        JSONArray attendees = plan.getJSONArray("attendees");
        if (attendees == null) {
            attendees = new JSONArray();
            plan.put("attendees", attendees);
        }
        if (attendees.contains(pin)) {
            return Reply.error(409, "已签到，无需重复签到");
        }
        attendees.add(pin);
        JSONObject result = new JSONObject(true);
        result.put("trainPlanNo", plan.getString("trainPlanNo"));
        result.put("trainSubject", plan.getString("trainSubject"));
        return Reply.ok(result);
    }

    /**
     * param = [TrainPlanEvaluateDto]: keeps the evaluation of a held plan the engineer attended,
     * once; scores are "1".."5", satisfaction "1" or "0".
     */
    private Reply saveEvaluate(Call call) {
        String pin = call.pin();
        JSONObject dto = call.firstObjectParam();
        if (pin == null || dto == null) {
            return Reply.error(400, "缺少参数");
        }
        String planNo = dto.getString("trainPlanNo");
        JSONObject plan = call.store().find("trainPlans", "trainPlanNo", planNo);
        JSONArray attendees = plan == null ? null : plan.getJSONArray("attendees");
        if (plan == null || !plan.getBooleanValue("held") || attendees == null || !attendees.contains(pin)) {
            return Reply.error(404, "未参加该培训");
        }
        if (evaluation(call.store(), pin, planNo) != null) {
            return Reply.error(409, "该培训已评价");
        }
        for (String score : new String[]{"trainContentScore", "trainSkillScore", "trainEffectScore"}) {
            if (!isScore(dto.getString(score))) {
                return Reply.error(400, "评分无效");
            }
        }
        if (!"1".equals(dto.getString("satisfaction")) && !"0".equals(dto.getString("satisfaction"))) {
            return Reply.error(400, "满意度无效");
        }
        JSONObject evaluation = new JSONObject(true);
        evaluation.put("pin", pin);
        for (String key : new String[]{"trainPlanNo", "trainContentScore", "trainSkillScore", "trainEffectScore",
                "satisfaction", "optionComment1", "optionComment2"}) {
            evaluation.put(key, dto.getString(key));
        }
        call.store().list("trainEvaluations").add(evaluation);
        return Reply.of(Reply.OK, "评价提交成功", null);
    }

    private static boolean isScore(String score) {
        return score != null && score.matches("[1-5]");
    }

    private static JSONObject evaluation(Store store, String pin, String planNo) {
        if (pin == null || planNo == null) {
            return null;
        }
        for (Object item : store.list("trainEvaluations")) {
            JSONObject evaluation = (JSONObject) item;
            if (pin.equals(evaluation.getString("pin")) && planNo.equals(evaluation.getString("trainPlanNo"))) {
                return evaluation;
            }
        }
        return null;
    }

    /**
     * The TrainPlanDto of a stored plan, with the engineer's trainStatus (none for plans to come).
     */
    private static JSONObject dto(JSONObject plan, String trainStatus) {
        JSONObject dto = new JSONObject(true);
        for (String key : new String[]{"trainPlanNo", "trainSubject", "trainType", "startTime", "endTime", "trainPlace"}) {
            dto.put(key, plan.get(key));
        }
        dto.put("trainStatus", trainStatus);
        return dto;
    }
}
