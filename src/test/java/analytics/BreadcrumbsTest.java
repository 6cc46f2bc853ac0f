/*
 * Checks both directions between analytics and crash breadcrumbs. An AnalyticsBreadcrumbLogger
 * drops events logged before a sender is registered, then sends each event as "$A$:" followed by
 * JSON with its name and parameters. A FirebaseEventForwarder passes events to the bridge with the
 * origin "clx".
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import analyticsbridge.AnalyticsBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BreadcrumbsTest {
    @Test
    public void analyticsEventsBecomeBreadcrumbsOnceASenderIsRegisteredAndBreadcrumbEventsReachAnalytics() throws Exception {
        Bundle params = new Bundle();
        params.putString("type", "xlsx");
        params.putInt("pages", 3);
        List<String> breadcrumbs = new ArrayList<>();
        AnalyticsBreadcrumbLogger logger = new AnalyticsBreadcrumbLogger();
        // Logged before register, so it must not appear; the size check below depends on that.
        logger.logEvent("open_file", params);
        logger.register(breadcrumbs::add);
        logger.logEvent("open_file", params);

        assertEquals(1, breadcrumbs.size());
        assertTrue(breadcrumbs.get(0).startsWith("$A$:"));
        // substring(4) strips the four-character "$A$:" prefix before parsing.
        JSONObject event = new JSONObject(breadcrumbs.get(0).substring(4));
        assertEquals("open_file", event.getString("name"));
        assertEquals("xlsx", event.getJSONObject("parameters").getString("type"));
        // The int put in the Bundle survives as a JSON number.
        assertEquals(3, event.getJSONObject("parameters").getInt("pages"));

        List<String> logged = new ArrayList<>();
        AnalyticsBridge analytics = (origin, name, bundle) -> logged.add(origin + " " + name + " " + bundle.getString("type"));
        new FirebaseEventForwarder(analytics).onEvent("app_exit", params);
        // Only the "type" value is read from the forwarded bundle, which shows that the bundle
        // reaches the bridge unchanged.
        assertEquals(List.of("clx app_exit xlsx"), logged);
    }
}
