/*
 * Tracking that only writes info-level log lines prefixed "[track]", with the uid placed before
 * the event when one is given.
 */
package com.obbedex.services.util;

/**
 * 埋点, 只写日志
 */
public class Tracker {
    public static void trackEvent(String event) {
        Logger.log("[track] " + event);
    }

    public static void trackUserEvent(String uid, String event) {
        Logger.log("[track] " + uid + " " + event);
    }
}
