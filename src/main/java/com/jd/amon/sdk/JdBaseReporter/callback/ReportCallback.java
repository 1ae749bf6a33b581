/*
 * Contract for reporting whether a report finished or failed, with an error message.
 */
package com.jd.amon.sdk.JdBaseReporter.callback;

public interface ReportCallback {
    void onDone();
    void onFailed(String errMsg);
}
