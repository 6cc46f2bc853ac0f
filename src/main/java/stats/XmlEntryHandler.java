/*
 * Sends one analytics event per call under a fixed event name. Codes and types are sent as their
 * decimal text, and file names and details as given. Nothing is kept between calls.
 */
package stats;

import app.analytics.Analytics;

/** Editor and file-check events, logged through Analytics. */
public final class XmlEntryHandler {
    public static void logOpen() {
        Analytics.logEvent("编辑器打开");
    }

    public static void logDocLoaded() {
        Analytics.logEvent("编辑器加载完成");
    }

    public static void logReload(int type) {
        Analytics.logEvent("编辑器刷新", String.valueOf(type));
    }

    public static void logRenderCrash(String detail) {
        Analytics.logEvent("编辑器渲染崩溃", detail);
    }

    public static void reportError(int code) {
        Analytics.logEvent("编辑器错误", String.valueOf(code));
    }

    public static void handleLargeEntry(String fileName) {
        Analytics.logEvent("文件检查大条目", fileName);
    }
}
