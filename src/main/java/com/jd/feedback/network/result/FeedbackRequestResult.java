/*
 * Gson fills the private fields by name from the answer JSON; only state, message and imageUrl are
 * read through getters here.
 */
package com.jd.feedback.network.result;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the feedback server's plain calls: state ("200" for success) and message, the URL of
 * an uploaded image, and for openFeedbackConfig the UI settings FeedbackConfig reads under the
 * same keys.
 */
public class FeedbackRequestResult {
    private String state;
    private String message;
    private String imageUrl;
    private JsonObject navigation;
    /**
     * switch is a Java keyword, so the field carries another name and the annotation maps the JSON
     * key onto it.
     */
    @SerializedName("switch")
    private JsonObject switchConfig;
    private JsonObject feedback;
    private JsonObject phone;
    private JsonObject button;
    private String backgroundColor;

    public String getState() {
        return state == null ? "" : state;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
