/*
 * Static pass-throughs to the framework tracing controller and to process-wide WebView settings.
 * When tracing starts, an androidx TracingConfig is converted into the framework one.
 */
package webkit.compat;

import android.os.Looper;
import android.webkit.TracingController;
import android.webkit.WebView;

import java.io.OutputStream;
import java.util.concurrent.Executor;

import androidx.webkit.TracingConfig;

public class WebViewTracing {
    public static TracingController getTracingController() {
        return TracingController.getInstance();
    }

    public static ClassLoader getWebViewClassLoader() {
        return WebView.getWebViewClassLoader();
    }

    public static Looper getWebViewLooper(WebView webView) {
        return webView.getWebViewLooper();
    }

    public static boolean isTracing(TracingController tracingController) {
        return tracingController.isTracing();
    }

    public static void setDataDirectorySuffix(String suffix) {
        // Applies to the whole process and has to be called before the first WebView in the
        // process is created.
        WebView.setDataDirectorySuffix(suffix);
    }

    public static void startTracing(TracingController tracingController, TracingConfig config) {
        // Copies both category sets and the tracing mode into a fresh builder from
        // TracingConfigFactory. The androidx config itself is not passed to the framework.
        tracingController.start(TracingConfigFactory.newBuilder().addCategories(config.getPredefinedCategories())
                .addCategories(config.getCustomIncludedCategories()).setTracingMode(config.getTracingMode()).build());
    }

    public static boolean stopTracing(TracingController tracingController, OutputStream outputStream, Executor executor) {
        return tracingController.stop(outputStream, executor);
    }
}
