/*
 * Forwards each breadcrumb listener event, parameters unchanged, to the AnalyticsBridge under the
 * fixed origin "clx".
 */
package analytics;

import analyticsbridge.AnalyticsBridge;

import android.os.Bundle;

public class FirebaseEventForwarder implements BreadcrumbListener {
    private final AnalyticsBridge analytics;

    public FirebaseEventForwarder(AnalyticsBridge analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onEvent(String event, Bundle params) {
        //上报 analytics
        analytics.logEvent("clx", event, params);
    }
}
