/*
 * One callback for the page's async calls, keyed by business type with JSON params.
 */
package com.weltetia.sdk.jdwebview.javainterface;

import org.json.JSONObject;

/**
 * Receives the page's asynchronous calls to native code, by business type.
 */
public interface JDJSDelegator {
    void asyncToNative(String businessType, JSONObject params);
}
