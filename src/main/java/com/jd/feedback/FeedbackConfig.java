/*
 * Holds the feedback screen's UI settings in static fields that start from app resources and are
 * then overridden by a JSON config. init must run first: it stores the Context, loads every
 * resource default and replays any JSON saved in SharedPreferences "feedback_sdk" under
 * "ui_config". requestConfig fetches a fresh config, turns it into JSON, applies it through
 * syncFromJson and saves that JSON for the next init. The string getters fall back to the resource
 * defaults when a stored value is null, empty or an invalid color. The three boolean flags are
 * returned as stored.
 */
package com.jd.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jd.feedback.util.StringUtils;
import com.jd.feedback.network.FeedbackApi;
import com.jd.feedback.network.result.FeedbackRequestResult;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackConfig {
    private static Context context;
    private static boolean showReply;
    private static String navigationTitle;
    private static String navigationFontColor;
    private static String navigationBackgroundColor;

    private static String feedbackTitle;
    private static List<String> feedbackTypes;
    private static String feedbackTip;

    /**
     * Before init runs, isPhoneEnable reports true from this initializer; init and syncFromJson
     * both overwrite it.
     */
    private static boolean phoneEnable = true;
    private static boolean phoneRequired;
    private static String phoneTip;
    private static String phoneBarTitle;

    private static String buttonText;
    private static String buttonFontColor;
    private static String buttonBackgroundColor;

    private static String backgroundColor;

    /**
     * The Context stays in a static field and every default lookup uses it, so it must be set
     * before anything else here is called. Defaults load before the saved JSON is applied, so
     * navigation, feedback and button sections missing from that JSON keep the resource values.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Failed to initial FeedBackConfig as context is null");
        } else {
            FeedbackConfig.context = context;
        }

        navigationTitle = defaultNavigationTitle();
        navigationFontColor = defaultNavigationFontColor();
        navigationBackgroundColor = defaultNavigationBackgroundColor();
        showReply = defaultReplyEnable();

        feedbackTitle = defaultFeedbackTitle();
        feedbackTypes = defaultFeedbackTypes();
        feedbackTip = defaultFeedbackTip();

        checkInitialized();
        phoneEnable = FeedbackConfig.context.getResources().getBoolean(R.bool.default_phone_enable);
        phoneBarTitle = defaultPhoneTitle();
        phoneTip = defaultPhoneTip();

        checkInitialized();
        phoneRequired = FeedbackConfig.context.getResources().getBoolean(R.bool.default_phone_required);

        buttonText = defaultButtonText();
        buttonFontColor = defaultButtonFontColor();
        buttonBackgroundColor = defaultButtonBackgroundColor();

        backgroundColor = defaultBackgroundColor();

        checkInitialized();
        // Same file and key that requestConfig writes; an empty or missing value leaves the
        // resource defaults in place.
        SharedPreferences preferences = FeedbackConfig.context.getSharedPreferences("feedback_sdk", Context.MODE_PRIVATE);
        if (null != preferences) {
            String json = preferences.getString("ui_config", "");
            if (!TextUtils.isEmpty(json)) {
                syncFromJson(json);
            }
        }

    }

    /**
     * Guard called by every default lookup; it throws IllegalStateException rather than letting a
     * null Context fail later.
     */
    private static void checkInitialized() {
        if (context == null) {
            throw new IllegalStateException("FeedBackConfig is uninitialized");
        }
    }

    /**
     * Applies one JSON config on top of the current fields, section by section. A parse failure
     * logs and returns with every field unchanged. Missing sections are handled differently:
     * navigation, feedback and button keep their current values, a missing switch resets showReply
     * to the resource default, a missing phone turns phoneEnable off, and the root backgroundColor
     * is always reassigned.
     */
    private static void syncFromJson(String json) {
        checkInitialized();

        Log.d("FeedBackConfig", "Feedback config: " + json);

        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            Log.i("FeedBackConfig", "sync2Memory error when new JSONObject from " + json);
            e.printStackTrace();
            return;
        }

        // navigation
        JSONObject navigation = root.optJSONObject("navigation");
        if (null != navigation) {
            // A missing title falls back to the resource default; a color falls back when
            // isValidColor rejects it, which covers the empty string optString returns for a
            // missing key.
            navigationTitle = navigation.optString("title", defaultNavigationTitle());

            String fontColor = navigation.optString("fontColor");
            navigationFontColor = StringUtils.isValidColor(fontColor) ? fontColor : defaultNavigationFontColor();

            String bgColor = navigation.optString("backgroundColor");
            navigationBackgroundColor = StringUtils.isValidColor(bgColor) ? bgColor : defaultNavigationBackgroundColor();
        }

        // switch
        JSONObject switchJSON = root.optJSONObject("switch");
        if (null != switchJSON) {
            // Only the value 1 enables replies; a missing key reads as 2, so {"switch":{}} turns
            // replies off.
            showReply = switchJSON.optInt("showReply", 2) == 1;
        } else {
            showReply = defaultReplyEnable();
        }

        // feedback
        JSONObject feedback = root.optJSONObject("feedback");
        if (null != feedback) {
            // optString with no fallback gives "" for a missing key; getFeedbackTitle and
            // getFeedbackTip only substitute the default for null, so callers receive that empty
            // string.
            feedbackTitle = feedback.optString("title");
            String types = feedback.optString("types");
            // An empty or missing types string keeps the previous list. Otherwise "bug,idea"
            // becomes ["bug","idea"]; split keeps spaces, so "bug, idea" yields " idea".
            // Arrays.asList returns a fixed-size list, so add or remove on what getFeedbackTypes
            // returns throws.
            if (!TextUtils.isEmpty(types)) {
                feedbackTypes = Arrays.asList(types.split(","));
            }
            feedbackTip = feedback.optString("tip");
        }

        // phone
        JSONObject phone = root.optJSONObject("phone");
        if (null != phone) {
            // A phone section being present is enough to enable the phone field. phoneRequired is
            // true only for the value 1, and a missing value reads as 2, giving false.
            phoneEnable = true;
            phoneTip = phone.optString("tip");
            phoneRequired = phone.optInt("phoneRequired", 2) == 1;
            phoneBarTitle = phone.optString("barTitle", defaultPhoneTitle());
        } else {
            phoneEnable = false;
        }

        // button
        JSONObject button = root.optJSONObject("button");
        if (null != button) {
            buttonText = button.optString("text", defaultButtonText());

            String fontColor = button.optString("fontColor");
            buttonFontColor = StringUtils.isValidColor(fontColor) ? fontColor : defaultButtonFontColor();

            String bgColor = button.optString("backgroundColor");
            buttonBackgroundColor = StringUtils.isValidColor(bgColor) ? bgColor : defaultButtonBackgroundColor();
        }

        // background
        String bgColor = root.optString("backgroundColor");
        backgroundColor = StringUtils.isValidColor(bgColor) ? bgColor : defaultBackgroundColor();
    }

    /**
     * Builds the openFeedbackConfig request and returns the Observable without subscribing.
     * checkRequiredParams runs first, at call time. signKeys names the parameters handed to
     * buildBody, and the resulting body JSON goes into the same map as "body" before the request
     * is made.
     */
    public static Observable<String> requestConfig() {
        checkInitialized();
        Log.i("FeedbackRequestHelper", ">>>>>>>>>>>> Request openFeedbackConfig >>>>>>>>>>>>");
        FeedbackApi.checkRequiredParams("clientVersion", "build", "partner", "appKey", "secretKey");
        final LinkedHashMap<String, String> param = FeedbackApi.buildBaseParams("openFeedbackConfig");
        List<String> signKeys = new ArrayList<>();
        signKeys.add("sdkVersion");
        signKeys.add("appKey");
        signKeys.add("packageName");
        signKeys.add("sign");
        signKeys.add("isJailbroken");
        signKeys.add("resolution");
        signKeys.add("networkName");
        signKeys.add("userId");
        signKeys.add("userName");
        JSONObject body = FeedbackApi.buildBody(signKeys, param);
        param.put("body", body.toString());
        // The result is serialized back to JSON with Gson. syncFromJson reads only navigation,
        // switch, feedback, phone, button and backgroundColor, so only result fields that
        // serialize under those names take effect.
        return FeedbackApi.request(param, "openFeedbackConfig")
                .map(new Function<FeedbackRequestResult, String>() {
                    @Override
                    public String apply(FeedbackRequestResult result) {
                        Gson gson = new Gson();
                        return gson.toJson(result);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String json) {
                        // Inside doOnNext the JSON is first applied to memory and then persisted,
                        // so the fields and the saved copy are both updated before a subscriber's
                        // onNext sees the string. commit writes synchronously on whatever thread
                        // delivers the emission.
                        syncFromJson(json);
                        checkInitialized();
                        SharedPreferences.Editor editor = context.getSharedPreferences("feedback_sdk", Context.MODE_PRIVATE).edit();
                        if (null != editor) {
                            editor.putString("ui_config", json);
                            editor.commit();
                        }
                    }
                });
    }

    /**
     * Each default helper checks initialization and reads its resource again on every call; the
     * getters call these helpers whenever a stored value is rejected.
     */
    private static String defaultNavigationTitle() {
        checkInitialized();
        return context.getResources().getString(R.string.default_navigation_title);
    }

    private static String defaultNavigationFontColor() {
        checkInitialized();
        return context.getResources().getString(R.string.default_navigation_fontColor);
    }

    private static String defaultNavigationBackgroundColor() {
        checkInitialized();
        return context.getResources().getString(R.string.default_navigation_backgroundColor);
    }

    private static String defaultFeedbackTitle() {
        checkInitialized();
        return context.getResources().getString(R.string.default_feedback_type_title);
    }

    private static List<String> defaultFeedbackTypes() {
        checkInitialized();
        String[] feedbackTypes = context.getResources().getStringArray(R.array.default_feedback_types);
        return Arrays.asList(feedbackTypes);
    }

    private static String defaultFeedbackTip() {
        checkInitialized();
        return context.getResources().getString(R.string.default_feedback_tip);
    }

    private static String defaultPhoneTitle() {
        checkInitialized();
        return context.getResources().getString(R.string.default_phone_title);
    }

    private static String defaultPhoneTip() {
        checkInitialized();
        return context.getResources().getString(R.string.default_phone_tip);
    }

    private static String defaultButtonText() {
        checkInitialized();
        return context.getResources().getString(R.string.default_button_text);
    }

    private static String defaultButtonFontColor() {
        checkInitialized();
        return context.getResources().getString(R.string.default_button_fontColor);
    }

    private static String defaultButtonBackgroundColor() {
        checkInitialized();
        return context.getResources().getString(R.string.default_button_backgroundColor_enabled);
    }

    private static String defaultBackgroundColor() {
        checkInitialized();
        return context.getResources().getString(R.string.default_backgroundColor);
    }

    private static boolean defaultReplyEnable() {
        checkInitialized();
        return context.getResources().getBoolean(R.bool.default_feedback_reply_enable);
    }

    /**
     * The navigation getters log the stored value on every call and substitute the resource
     * default for an empty title or an invalid color.
     */
    public static String getNavigationTitle() {
        Log.i("FeedBackConfig", "navigation_title: " + navigationTitle);
        return TextUtils.isEmpty(navigationTitle) ? defaultNavigationTitle() : navigationTitle;
    }

    public static String getNavigationFontColor() {
        Log.i("FeedBackConfig", "navigation_fontColor: " + navigationFontColor);
        return StringUtils.isValidColor(navigationFontColor) ? navigationFontColor : defaultNavigationFontColor();
    }

    public static String getNavigationBackgroundColor() {
        Log.i("FeedBackConfig", "navigation_backgroundColor: " + navigationBackgroundColor);
        return StringUtils.isValidColor(navigationBackgroundColor) ? navigationBackgroundColor : defaultNavigationBackgroundColor();
    }

    public static String getFeedbackTitle() {
        return feedbackTitle == null ? defaultFeedbackTitle() : feedbackTitle;
    }

    public static List<String> getFeedbackTypes() {
        return feedbackTypes == null ? defaultFeedbackTypes() : feedbackTypes;
    }

    public static String getFeedbackTip() {
        return feedbackTip == null ? defaultFeedbackTip() : feedbackTip;
    }

    public static String getPhoneTitle() {
        return TextUtils.isEmpty(phoneBarTitle) ? defaultPhoneTitle() : phoneBarTitle;
    }

    public static String getPhoneTip() {
        return phoneTip == null ? defaultPhoneTip() : phoneTip;
    }

    public static String getButtonText() {
        return TextUtils.isEmpty(buttonText) ? defaultButtonText() : buttonText;
    }

    /**
     * The button and background colors follow the same rule: anything isValidColor rejects is
     * replaced by the resource default.
     */
    public static String getButtonFontColor() {
        return !StringUtils.isValidColor(buttonFontColor) ? defaultButtonFontColor() : buttonFontColor;
    }

    public static String getButtonBackgroundColor() {
        return !StringUtils.isValidColor(buttonBackgroundColor) ? defaultButtonBackgroundColor() : buttonBackgroundColor;
    }

    public static String getBackgroundColor() {
        return !StringUtils.isValidColor(backgroundColor) ? defaultBackgroundColor() : backgroundColor;
    }

    /**
     * The three flags have no fallback; they return whatever init or the last syncFromJson left.
     */
    public static boolean isPhoneEnable() {
        return phoneEnable;
    }

    public static boolean isPhoneRequired() {
        return phoneRequired;
    }

    public static boolean isReplyEnable() {
        return showReply;
    }
}
