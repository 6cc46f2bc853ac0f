/*
 * Keeps one shared start time for all uploads. A second markStart before a success moves it, so
 * overlapping uploads are timed from the latest start.
 */
package stats;

import app.analytics.Analytics;

/** Times uploads: the time from the last start to a success is logged as an event. */
public final class UploadStats {
    private static long startedAt;

    public static void markStart() {
        startedAt = System.currentTimeMillis();
    }

    public static void markSuccess() {
        Analytics.logEvent("上传耗时", (System.currentTimeMillis() - startedAt) + "ms");
    }
}
