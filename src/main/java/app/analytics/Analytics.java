/*
 * Every public method here ends in one of the two logEvent overloads. The variants differ only in
 * name and in whether a value is passed. A call with a value is logged as one formatted line.
 */
package app.analytics;

import app.core.AppHelper;

/**
 * Usage events: each is written to the app log under the tag "analytics", with its value when it
 * has one.
 */
public final class Analytics {
    public static void logEvent(String event) {
        AppHelper.logDebugWithTag("analytics", event);
    }

    public static void logEvent(String event, String value) {
        // The format string joins the two. For example, ("share", "pdf") is logged as "share =
        // pdf".
        AppHelper.logDebugWithTag("analytics", "%s = %s", event, value);
    }

    public static void logEventWithParam(String event, String value) {
        logEvent(event, value);
    }

    public static void report(String event, String value) {
        logEvent(event, value);
    }

    public static void track(String event, String value, boolean realtime) {
        logEvent(event, value);
    }

    public static void trackAction(String event) {
        logEvent(event);
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }

    public static void trackEventWithParam(String event, String value) {
        logEvent(event, value);
    }

    public static void trackUsage(String event, String value) {
        logEvent(event, value);
    }
}
