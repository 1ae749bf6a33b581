/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The notice service of the engineer app: the home banner, the broadcast headlines and the
 * engineer's system notices.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * com.jd.las.wang.client.jsf.notice.NoticeJsfService; param = [CommonRequestDto, ...], the
 * engineer is the call's pin. Data (stubs/data/home.json): "carousels" (carouselPicUrl: a path
 * of the stand-in, e.g. a file of stubs/data/files, carouselLinkUrl, carouselDesc, sort,
 * validUntil yyyy-MM-dd), "broadcasts" (title, publishTime, url), "sysNotices" (title, content,
 * createTime; pin, or none for every engineer).
 */
public class NoticeService implements ServiceHandler {

    public static final String SERVICE = "com.jd.las.wang.client.jsf.notice.NoticeJsfService";

    /** How many of the newest headlines the home flipper gets. */
    static final int BROADCAST_HEADLINES = 5;
    static final int DEFAULT_PAGE_SIZE = 10;

    @Override
    public String service() {
        return SERVICE;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        if ("getCarouselList".equals(method)) {
            return carousels(call);
        } else if ("wangWangBroadcast".equals(method)) {
            List<JSONObject> news = newestFirst(call.store().list("broadcasts"), "publishTime");
            return Reply.ok(strip(news.subList(0, Math.min(BROADCAST_HEADLINES, news.size())), "title", "publishTime", "url"));
        } else if ("searchWangNewsPageList".equals(method)) {
            List<JSONObject> news = newestFirst(call.store().list("broadcasts"), "publishTime");
            return Reply.ok(strip(page(call, news), "title", "publishTime", "url"));
        } else if ("sysNoticeList".equals(method)) {
            return sysNotices(call);
        }
        return null;
    }

    /**
     * The pictures still valid today, in their sort order, each at its full address on the
     * stand-in.
     */
    private Reply carousels(Call call) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> valid = new ArrayList<JSONObject>();
        for (Object item : call.store().list("carousels")) {
            JSONObject carousel = (JSONObject) item;
            String until = carousel.getString("validUntil");
            if (until == null || until.compareTo(today) >= 0) {
                valid.add(carousel);
            }
        }
        Collections.sort(valid, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.getIntValue("sort"), b.getIntValue("sort"));
            }
        });
        JSONArray carousels = strip(valid, "carouselPicUrl", "carouselLinkUrl", "carouselDesc");
        for (Object carousel : carousels) {
            ((JSONObject) carousel).put("carouselPicUrl", Backend.address(((JSONObject) carousel).getString("carouselPicUrl")));
        }
        return Reply.ok(carousels);
    }

    /**
     * One page of the notices sent to this engineer or to all engineers, newest first.
     */
    private Reply sysNotices(Call call) {
        String pin = call.pin();
        if (pin == null) {
            return Reply.error(401, "未登录");
        }
        JSONArray mine = new JSONArray();
        for (Object item : call.store().list("sysNotices")) {
            JSONObject notice = (JSONObject) item;
            String to = notice.getString("pin");
            if (to == null || to.equals(pin)) {
                mine.add(notice);
            }
        }
        return Reply.ok(strip(page(call, newestFirst(mine, "createTime")), "title", "content", "createTime"));
    }

    /**
     * The page that the second argument (CommonPageDto: currentPage from 1, pageSize) names;
     * without one, the first page.
     */
    static List<JSONObject> page(Call call, List<JSONObject> rows) {
        JSONArray params = call.params();
        JSONObject page = params.size() > 1 && params.get(1) instanceof JSONObject ? params.getJSONObject(1) : null;
        int current = page == null ? 1 : Math.max(1, page.getIntValue("currentPage"));
        int size = page == null || page.getIntValue("pageSize") <= 0 ? DEFAULT_PAGE_SIZE : page.getIntValue("pageSize");
        long from = Math.min(rows.size(), (long) (current - 1) * size);
        long to = Math.min(rows.size(), from + size);
        return rows.subList((int) from, (int) to);
    }

    /** The records sorted by the time key (yyyy-MM-dd HH:mm:ss text), newest first. */
    static List<JSONObject> newestFirst(List<Object> records, final String timeKey) {
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (Object record : records) {
            sorted.add((JSONObject) record);
        }
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return String.valueOf(b.getString(timeKey)).compareTo(String.valueOf(a.getString(timeKey)));
            }
        });
        return sorted;
    }

    /** Copies of the records holding only the given keys, as the app's beans have them. */
    static JSONArray strip(List<JSONObject> records, String... keys) {
        JSONArray result = new JSONArray();
        for (JSONObject record : records) {
            JSONObject copy = new JSONObject(true);
            for (String key : keys) {
                copy.put(key, record.get(key));
            }
            result.add(copy);
        }
        return result;
    }
}
