/*
 * Builds the {status, data, msg} JSON strings returned to pages, and delivers one by calling a
 * named page function with the JSON as a single-quoted string argument.
 */
package com.weltetia.sdk.jdwebview.javainterface;

import com.weltetia.sdk.jdwebview.ui.IJDWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebResult {

    public static String stringfyJSonData(String status, Object data, String msg) {
        // With org.json, a null data removes the key, so the JSON then holds only status and msg.
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);//成功or失败
            result.put("data", data);//需要返回的数据，JSONObject，object，string unkonw
            result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 构建失败结果的JSON串
     */
    public static String failJSonData(String errMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "-1");
            result.put("data", "");
            result.put("msg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static void sendResult(IJDWebView webView, String callBackName, String resultJson) {
        // 回调名只允许为JS标识符或以点分隔的标识符路径
        if (callBackName == null || !callBackName.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
            // For example, app.onResult passes, while a name containing brackets, spaces or
            // parentheses is dropped without any call.
            return;
        }
        // 结果放在JS单引号字符串中，需转义反斜杠和单引号
        String escapedJson = resultJson == null ? null : resultJson.replace("\\", "\\\\").replace("'", "\\'");
        StringBuffer sb = new StringBuffer();

        sb.append("javascript:")
                .append(callBackName).append("('")
                .append(escapedJson)
                .append("');");

        webView.injectJs(sb.toString(), 0L);
    }
}
