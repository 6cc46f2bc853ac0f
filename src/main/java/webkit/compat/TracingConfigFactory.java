/*
 * Returns a fresh framework TracingConfig.Builder on each call; WebViewTracing.startTracing fills
 * it from an androidx config.
 */
package webkit.compat;

import android.webkit.TracingConfig;

public final class TracingConfigFactory {
    public static TracingConfig.Builder newBuilder() {
        return new TracingConfig.Builder();
    }
}
