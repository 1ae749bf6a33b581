/*
 * Holds the reporting strategy: per-network upload intervals and size limits, the network types on
 * which reporting is allowed, and a map of items keyed by metric name and return code, each with
 * rt, ret and param values. The constructor restores only the item map from SharedPreferences and
 * derives the fast and slow flags from it, while intervals and sizes start from hard-coded
 * defaults. updateStrategy takes a full JSON string, persists it, applies its top-level
 * parameters, merges its nested "strategy" object into the item map and notifies listeners when
 * that object has changed. Reporters then query it through isReportNetwork, the interval and size
 * getters, and isRetOk or isRtFast.
 */
package com.jd.amon.sdk.JdBaseReporter.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.cache.ReportDatabase;
import com.jd.amon.sdk.JdBaseReporter.model.StrategyItem;
import com.jd.amon.sdk.JdBaseReporter.log.Logger;
import com.jd.amon.sdk.JdBaseReporter.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报策略管理控制类，该类负责管理具体的上报器会向外发起的上报策略等操作
 */

public class StrategyManager {
    /**
     * 上一次的策略
     */
    private String lastStrategy = "";

    // 上一次的完整策略字符串
    private String logTag = "";



    /**
     * 每个metricName-retCode对应的策略项
     */
    // 包含rt，ret，param的集合
    private ConcurrentHashMap<String, StrategyItem> strategyItems = new ConcurrentHashMap<>();


    /**
     * Notified in insertion order by updateStrategy, and only when the nested "strategy" object
     * differs from lastStrategy.
     */
    private final LinkedList<StrategyChangeListener> listeners;


    /**
     * Overwritten on every applyParams call from limitCnt and limitInt, which reset to 20 and 60
     * when absent; optInt gives 0 for a value that is present but not numeric.
     */
    private long limitCount = 0;
    private long limitInterval = 0;

    // 每个网络下的上报间隔
    private HashMap<String, Long> intervalByNetwork;
    // 每个网络下磁盘的最大占有量
    private HashMap<String, Long> sizeByNetwork;
    private long reportIntervalDefault = 0;
    /**
     * Fallback for network types missing from intervalByNetwork; applyParams sets it to a non-zero
     * wifiInt and then raises it to any larger non-zero cellular interval.
     */
    public long defaultInterval = 0;// 默认上报的间隔时间
    /**
     * Fallback for getSizeLimit; applyParams sets it to a non-zero wifiSz and then lowers it to
     * any smaller non-zero cellular size.
     */
    private long defaultSize = 0;// 默认上报的文件大小
    private long reportInterval = 0;// 本地当前上报的数据的时间
    private long reportSize = 0;// 本地当前上报的数据的大小
    /**
     * Network type names compared by exact string against NetworkUtil's result in isReportNetwork.
     */
    private List<String> reportNetTypes;
    private boolean hasFastReport = false;
    /**
     * Both flags are only ever set to true by updateReportFlags and are never cleared.
     */
    private boolean hasSlowReport = false;// 慢上报的标志

    private Context context;

    public StrategyManager(Context context) {
        // Prefers the application context so this object does not keep a shorter-lived context
        // alive; falls back to the given context when that returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        intervalByNetwork = new HashMap<>();
        sizeByNetwork = new HashMap<>();
        // Starting values; applyParams replaces an entry only when the matching parameter is
        // non-zero.
        intervalByNetwork.put("enterNet", 30l);
        intervalByNetwork.put("wifi", 30l);
        intervalByNetwork.put("4g", 1800l);
        intervalByNetwork.put("3g", 1800l);
        intervalByNetwork.put("2g", 1800l);
        sizeByNetwork.put("enterNet", 1l);
        sizeByNetwork.put("wifi", 1l);
        sizeByNetwork.put("4g", 1l);
        sizeByNetwork.put("3g", 1l);
        sizeByNetwork.put("2g", 1l);
        defaultInterval = 1800l;
        defaultSize = 1l;
        reportInterval = 1000;
        reportSize = 1800l;
        // Double-brace initialisation gives a mutable list, which applyParams needs because it
        // clears and refills it; enterNet is not included here and is only added once a reportNet
        // array containing wifi arrives.
        reportNetTypes = new ArrayList<String>() {
            {
                add("wifi");
            }
        };
        // Restores only the per-metric items from the cached strategy; cached top-level parameters
        // such as wifiInt are not re-applied, so the defaults above stay in place until
        // updateStrategy runs.
        loadCachedStrategy();
        // Must come after loadCachedStrategy, because the flags are derived from the restored
        // items.
        updateReportFlags();
        listeners = new LinkedList<StrategyChangeListener>();
    }

    // 更新内存中外部参数
    private void applyParams(JSONObject object) {
        Logger.debug("更新内存中外部参数");
        // A missing, negative or non-integer value comes back as 0, which means keep the current
        // entry; a non-zero wifiInt also resets defaultInterval, which the cellular steps below
        // build on.
        long wifiInt_value = optLongParam(object, "wifiInt", "0", 0L);
        if (wifiInt_value != 0) {
            intervalByNetwork.put("wifi", wifiInt_value);
            intervalByNetwork.put("enterNet", wifiInt_value);
            defaultInterval = wifiInt_value;// default
        } else {
            if (!intervalByNetwork.containsKey("wifi")) {
                intervalByNetwork.put("wifi", 30l);
                intervalByNetwork.put("enterNet", 30l);
            }
        }

        // Cellular intervals can only raise defaultInterval, so it ends at the largest non-zero
        // value seen. Example: wifiInt 30, g4Int 1800, g3Int 600 gives defaultInterval 1800; if
        // wifiInt is 0, the previous defaultInterval is kept as the starting point.
        long g4Int_value = optLongParam(object, "g4Int", "0", 0L);
        if (g4Int_value != 0) {
            intervalByNetwork.put("4g", g4Int_value);
            if (g4Int_value > defaultInterval) {
                defaultInterval = g4Int_value;
            }
        } else {
            if (!intervalByNetwork.containsKey("4g")) {
                intervalByNetwork.put("4g", 1800l);
            }
        }

        long g3Int_value = optLongParam(object, "g3Int", "0", 0L);
        if (g3Int_value != 0) {
            intervalByNetwork.put("3g", g3Int_value);
            if (g3Int_value > defaultInterval) {
                defaultInterval = g3Int_value;
            }
        } else {
            if (!intervalByNetwork.containsKey("3g")) {
                intervalByNetwork.put("3g", 1800l);
            }
        }

        long g2Int_value = optLongParam(object, "g2Int", "0", 0L);
        if (g2Int_value != 0) {
            intervalByNetwork.put("2g", g2Int_value);
            if (g2Int_value > defaultInterval) {
                defaultInterval = g2Int_value;
            }
        } else {
            if (!intervalByNetwork.containsKey("2g")) {
                intervalByNetwork.put("2g", 1800l);
            }
        }

        // Sizes use the reverse logic: wifiSz sets defaultSize and each non-zero cellular size can
        // only lower it. Example: wifiSz 5, g4Sz 2, g3Sz 3 gives defaultSize 2.
        long wifiSz_value = optLongParam(object, "wifiSz", "0", 0L);
        if (wifiSz_value != 0) {
            sizeByNetwork.put("wifi", wifiSz_value);
            sizeByNetwork.put("enterNet", wifiSz_value);
            defaultSize = wifiSz_value;
        } else {
            if (!sizeByNetwork.containsKey("wifi")) {
                sizeByNetwork.put("wifi", 1L);
                sizeByNetwork.put("enterNet", 1L);
            }
        }

        long g4Sz_value = optLongParam(object, "g4Sz", "0", 0l);
        if (g4Sz_value != 0) {
            sizeByNetwork.put("4g", g4Sz_value);
            if (g4Sz_value < defaultSize) {
                defaultSize = g4Sz_value;
            }
        } else {
            if (!sizeByNetwork.containsKey("4g")) {
                sizeByNetwork.put("4g", 1L);
            }
        }

        long g3Sz_value = optLongParam(object, "g3Sz", "0", 0l);
        if (g3Sz_value != 0) {
            sizeByNetwork.put("3g", g3Sz_value);
            if (g3Sz_value < defaultSize) {
                defaultSize = g3Sz_value;
            }
        } else {
            if (!sizeByNetwork.containsKey("3g")) {
                sizeByNetwork.put("3g", 1L);
            }
        }

        long g2Sz_value = optLongParam(object, "g2Sz", "0", 0L);
        if (g2Sz_value != 0) {
            sizeByNetwork.put("2g", g2Sz_value);
            if (g2Sz_value < defaultSize) {
                defaultSize = g2Sz_value;
            }
        } else {
            if (!sizeByNetwork.containsKey("2g")) {
                sizeByNetwork.put("2g", 1L);
            }
        }

        limitCount = object.has("limitCnt") ? object.optInt("limitCnt") : 20;
        limitInterval = object.has("limitInt") ? object.optInt("limitInt") : 60;

        // reportInt and reportSize keep their previous values when absent, unlike the limits
        // above, which reset to defaults.
        if (object.has("reportInt")) {
            reportInterval = object.optInt("reportInt");
        }

        if (object.has("reportSize")) {
            reportSize = object.optInt("reportSize");
        }
        if (object.has("reportNet")) {
            try {
                // A reportNet value that is not an array gives null and leaves the current list
                // untouched; an array replaces the list completely.
                JSONArray netArray = object.optJSONArray("reportNet");
                if (netArray != null) {
                    reportNetTypes.clear();
                    for (int i = 0; i < netArray.length(); i++) {
                        reportNetTypes.add(netArray.getString(i));
                    }
                    // wifi implies enterNet, so the two network types are allowed or refused
                    // together.
                    if (reportNetTypes.contains("wifi")) {
                        reportNetTypes.add("enterNet");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts digits only, with no sign, decimal point or exponent; the empty string also matches,
     * and parseLongOrDefault then returns its default when parseLong throws on it.
     */
    private boolean isNumeric(String str) {
        str = str.trim();
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    // 从SharedPreferences中读取策略数据
    private void loadCachedStrategy() {
        // readStrategyJson returns null when nothing is cached or the cache cannot be parsed, and
        // parseStrategyItems turns null into an empty map, so a first run starts with no items.
        JSONObject saved = readStrategyJson();
        // 更新内存中的HashMap数据
        strategyItems.putAll(parseStrategyItems(saved));
    }

    /**
     * Stores the whole raw JSON string, top-level parameters included, under the same file and key
     * that readStrategyJson reads; commit writes synchronously on the calling thread.
     */
    private void saveStrategy(String strategy) {
        SharedPreferences sharedPreferences = context.
                getSharedPreferences("shooter_strategyInfo", Context.MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //用putString的方法保存数据
        editor.putString("strategy", strategy);
        //提交当前数据
        editor.commit();
    }

    private JSONObject readStrategyJson() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shooter_strategyInfo", Context.MODE_PRIVATE);
        //getString()第二个参数为缺省值，如果preference中不存在该key，将返回空字符串
        String data = sharedPreferences.getString("strategy", "");
        JSONObject allObject = null;
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            try {
                allObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Returns only the nested "strategy" object, or null when that key is absent or is not an
        // object.
        return allObject.optJSONObject("strategy");
    }

    private long optLongParam(JSONObject object, String key, String defStr, long defLong) {
        String defaultValue = defStr;
        // Reads the value as a string, so a JSON number such as 1800 becomes "1800"; a missing key
        // gives "" and falls back to defStr, which is then parsed like any other value.
        String value = object.optString(key);
        if (!"".equals(value)) {
            defaultValue = object.optString(key);
        }
        return parseLongOrDefault(defaultValue, defLong);
    }

    /**
     * Returns defLong for text that is not all digits and for digits too long to fit a long, since
     * parseLong throws on them; for example, both "abc" and "99999999999999999999" give defLong.
     */
    private Long parseLongOrDefault(String str, long defLong) {
        Long value = 0L;
        if (isNumeric(str)) {
            try {
                value = Long.parseLong(str);
            } catch (Exception e) {
                e.printStackTrace();
                return defLong;
            }

            if (value >= 0) {
                return value;
            }
            return defLong;
        }
        return defLong;
    }

    /**
     * Flattens a two-level object of metricName, then retCode, then {rt, ret, param} into keys of
     * the form "metricName-retCode". Example: {"m1":{"200":{"rt":"1","ret":"1"}}} gives key
     * "m1-200" with rt "1", ret "1" and param "", because optString returns "" for missing fields.
     */
    private HashMap<String, StrategyItem> parseStrategyItems(JSONObject strategy) {
        HashMap<String, StrategyItem> items = new HashMap<>();
        if (strategy == null) {
            return items;
        }
        // 更新内存中的HashMap数据
        Logger.debug("更新内存中HashMap的数据");
        JSONArray a1 = strategy.names();
        String k1;
        if (a1 != null) {
            int a1Count = a1.length();
            if (a1Count > 0) {
                for (int i = 0; i < a1Count; i++) {
                    k1 = a1.optString(i, "");
                    // 通过子节点的key值获取具体的HashMap值
                    JSONObject o1 = strategy.optJSONObject(k1);
                    // 找到item的值
                    JSONArray a2 = o1 != null ? o1.names() : null;
                    // 找出所有的(rt,param)
                    if (a2 != null) {
                        int a2Count = a2.length();
                        if (a2Count > 0) {
                            for (int j = 0; j < a2Count; j++) {
                                String k2 = a2.optString(j, "");
                                // 通过k2获取孩子节点（rt，ret）
                                JSONObject o2 = o1.optJSONObject(k2);
                                String key = k1 + "-" + k2;
                                StrategyItem item = new StrategyItem();
                                // Children that are not JSON objects are skipped rather than
                                // stored as empty items.
                                if (o2 != null) {
                                    item.rt = o2.optString("rt");
                                    item.ret = o2.optString("ret");
                                    item.param = o2.optString("param");
                                    // 更新的HashMap的值
                                    items.put(key, item);
                                }
                            }
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * @param strategy
     * @return 策略为空或无法解析时返回false，否则返回true
     */
    public boolean updateStrategy(String strategy) {
        if (TextUtils.isEmpty(strategy)) {
            return false;
        }
        // logTag holds the last full string applied, so resending an identical strategy skips
        // saving, parsing and notifying.
        if (this.logTag.equals(strategy))
            return true;
        JSONObject root;
        try {
            root = new JSONObject(strategy);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        //存入到本地缓存
        saveStrategy(strategy);
        Logger.debug("更新SharedPreferences数据");
        // Parameters are applied and logTag is set before the "strategy" check, so valid JSON
        // without that object still updates intervals and sizes but returns false.
        applyParams(root);
        this.logTag = strategy;
        // 判断新来的数据是否为最新的数据
        JSONObject items = root.optJSONObject("strategy");
        if (items == null) {
            return false;
        }
        String itemsStr = items.toString();
        // Compares serialised text, so listeners fire only when the nested object's string form
        // changes.
        if (lastStrategy.equals(itemsStr)) {
            return true;
        }
        // 更新strategyItems
        this.strategyItems.putAll(parseStrategyItems(items));
        lastStrategy = itemsStr;
        for (StrategyChangeListener listener : listeners) {
            listener.notifyStrategyChange();
        }
        return true;
    }

    public void addListener(StrategyChangeListener listener) {
        if (listener != null)
            listeners.add(listener);
    }


    /**
     * True only when the current network name is in reportNetTypes; with the constructor default,
     * that is wifi alone.
     */
    public boolean isReportNetwork() {
        String netType = NetworkUtil.getNetworkType(context);
        if (reportNetTypes.contains(netType)) {
            return true;
        }
        return false;
    }


    public long getReportInterval() {
        return reportInterval;
    }


    /**
     * Null or unknown network types and a limit of 0 count as unlimited; otherwise the total size
     * held by ReportDatabase is compared with the per-network limit, and reaching the limit
     * exactly counts as reached.
     */
    public synchronized boolean isSizeLimitReached(String netType) {
        if (netType == null) {
            return false;
        }
        if (sizeByNetwork == null) {
            return false;
        }
        if (sizeByNetwork.containsKey(netType)) {
            // networkType--wifi(1l),4g(1l),3g(1l)
            long networkTypeSize = 0l;
            networkTypeSize = sizeByNetwork.get(netType);
            if (0 == networkTypeSize) {
                return false;
            }
            return ReportDatabase.getInstance(context).getTotalSize() >= sizeByNetwork.get(netType);
        } else {
            return false;
        }
    }

    // 判断当前的返回对象是否可以被上报
    public boolean isRetOk(String metricName, String ret) {
        // A metric with no strategy item for this return code is rejected; only ret equal to "1"
        // passes.
        StrategyItem item = getStrategyItem(metricName, ret);
        if (item == null) {
            return false;
        }
        return item.ret.equals("1");
    }

    public long getReportSize() {
        return reportSize;
    }

    /**
     * Unknown network types fall back to defaultSize here, while isSizeLimitReached treats them as
     * unlimited.
     */
    public synchronized long getSizeLimit(String netType) {
        if (sizeByNetwork.containsKey(netType)) {
            return sizeByNetwork.get(netType);
        } else {
            return defaultSize;
        }
    }
    // 判定当前返回的rt是否为1
    public boolean isRtFast(String metricName, String retCode) {
        // The pair "1", "1" counts as fast even without a strategy item; any other pair needs an
        // item whose rt is "1".
        if (metricName.equals("1") && retCode.equals("1")) {
            return true;
        }
        StrategyItem item = getStrategyItem(metricName, retCode);
        if (item == null) {
            return false;
        }
        return item.rt.equals("1");
    }


    // 不同网络的默认上报间隔
    public synchronized long getIntervalByNetwork(String networkType) {
        // Unknown names use defaultInterval, which the last applyParams left at least as large as
        // each non-zero cellular interval it received.
        if (intervalByNetwork.containsKey(networkType)) {
            return intervalByNetwork.get(networkType);
        } else {
            Logger.warn("unknow 网络类型下上报的频率为：" + defaultInterval);
            return defaultInterval;
        }
    }

    /**
     * Marks a fast report for each item with ret "1" and rt "1", and a slow report for items with
     * ret "1" and any other rt.
     */
    public void updateReportFlags() {
        if (strategyItems != null) {
            for (Map.Entry<String, StrategyItem> entry : strategyItems.entrySet()) {
                StrategyItem item = entry.getValue();
                if (item.ret.equals("1")) {
                    if (item.rt.equals("1")) {
                        hasFastReport = true;
                    } else {
                        hasSlowReport = true;
                    }
                }
            }
        }
    }

    public boolean isSlowReportEnabled() {
        return hasSlowReport;
    }



    /**
     * The key format must match the "metricName-retCode" keys built by parseStrategyItems.
     */
    public StrategyItem getStrategyItem(String metricName, String retCodeId) {
        String key = metricName + "-" + retCodeId;
        return strategyItems.get(key);
    }




    /**
     * Called on the thread that ran updateStrategy, after the new items have been merged.
     */
    public interface StrategyChangeListener {
        void notifyStrategyChange();
    }
}
