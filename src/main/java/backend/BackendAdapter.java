/*
 * Forwards every lifecycle and result callback to Analytics.logEvent as a category and a text
 * value. Nothing is stored, and no call depends on another having run.
 */
package backend;

import app.analytics.Analytics;

import com.priratra.globallibs.base.EventListener;

import java.util.Map;

/**
 * The app's link to its backend services: start-up, account changes and flow results are logged
 * as usage events.
 */
public class BackendAdapter implements EventListener {
    @Override
    public void init() {
        Analytics.logEvent("backend", "init");
    }

    @Override
    public void refresh() {
        Analytics.logEvent("backend", "refresh");
    }

    @Override
    public void onUserChanged(int userId) {
        // The id is sent as text, e.g. 42 becomes "42".
        Analytics.logEvent("backend user", String.valueOf(userId));
    }

    @Override
    public void onResult(int code) {
        Analytics.logEvent("backend result", String.valueOf(code));
    }

    @Override
    public void onCancel() {
        Analytics.logEvent("backend", "cancel");
    }

    @Override
    public void onClose() {
        Analytics.logEvent("backend", "close");
    }

    @Override
    public void onEvent(String key, Map<String, String> params) {
        // The map is logged through its toString, e.g. {k=v}; a null map logs the text "null".
        Analytics.logEvent(key, String.valueOf(params));
    }
}
