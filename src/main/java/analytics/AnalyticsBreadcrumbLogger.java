/*
 * Sends analytics events down a breadcrumb channel. Once a BreadcrumbSender is registered, each
 * logged event becomes a JSON string holding its name and parameters. That string gets a fixed
 * prefix and goes to the sender. Events logged before register are dropped.
 */
package analytics;

import app.diagnostics.AppLogger;

import breadcrumb.AnalyticsEventReceiver;
import breadcrumb.BreadcrumbSender;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsBreadcrumbLogger implements EventLogger, AnalyticsEventReceiver {
    private BreadcrumbSender sender;

    /**
     * Copies every Bundle entry into a nested object. For example, event "open" with count=3 gives
     * {"name":"open","parameters":{"count":3}}. put throws JSONException for values org.json
     * rejects, such as NaN doubles.
     */
    private static String serializeEvent(
            String name, Bundle params) throws JSONException {
        JSONObject serialized = new JSONObject();
        JSONObject serializedParams = new JSONObject();
        for (String key : params.keySet()) {
            serializedParams.put(key, params.get(key));
        }
        serialized.put("name", name);
        serialized.put("parameters", serializedParams);
        return serialized.toString();
    }

    @Override
    public void register(BreadcrumbSender sender) {
        this.sender = sender;
        AppLogger.getInstance().log("Registered Firebase Analytics event receiver for breadcrumbs");
    }

    @Override
    public void logEvent(String name, Bundle params) {
        if (sender != null) {
            try {
                String serialized = serializeEvent(name, params);
                String breadcrumb =
                        "$A$:" + serialized;
                sender.send(breadcrumb);
            } catch (JSONException ignored) {
                AppLogger.getInstance().error("Unable to serialize Firebase Analytics event to breadcrumb.");
            }
        }
    }
}
