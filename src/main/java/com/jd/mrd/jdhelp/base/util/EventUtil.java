/*
 * Sends a custom analytics event with no key-value properties, using the running MrdApplication as
 * context.
 */
package com.jd.mrd.jdhelp.base.util;

import com.jd.mrd.mrdframework.core.MrdApplication;
import com.tencent.stat.StatService;

/**
 * Reports a user action (a tap on a tracked entry) to the analytics service under its event id.
 */
public class EventUtil {

    private EventUtil() {
    }

    public static void onEvent(String eventId) {
        StatService.trackCustomKVEvent(MrdApplication.getInstance(), eventId, null);
    }
}
