/*
 * Exercises the app's WebView helpers under Robolectric, building every input inside the test. An
 * asset loader reads a zip written at run time that holds an HTML page and a gzipped SVG. A
 * message channel made from a WebView carries a message from one end to the other. Feature flags
 * report support, and a tracing start is captured by a fake TracingController that records the
 * framework config it receives.
 */
package webkit.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.webkit.TracingController;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import androidx.webkit.TracingConfig;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebMessagePortCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewCompatTest {
    /**
     * Each test gets a fresh folder that JUnit deletes afterwards; here it holds the generated
     * asset zip.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void bundledAssetsAreServedWithTheirMimeTypeAndSvgzUnpacked() throws Exception {
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\"/>";
        // The SVG is gzipped in memory to form the body of a .svgz asset, and the loader must give
        // back the unpacked text.
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
            out.write(svg.getBytes(StandardCharsets.UTF_8));
        }
        // Entries go under assets/ because an APK's asset paths are relative to that folder, so
        // the loader is asked for web/... paths.
        File apk = dir.newFile("assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/web/index.html"));
            zip.write("<p>editor</p>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/web/logo.svgz"));
            zip.write(gzipped.toByteArray());
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden, so the loader sees just the two generated entries while
        // everything else comes from the test application.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public AssetManager getAssets() { return assets; }
        };
        AssetWebResourceLoader loader = new AssetWebResourceLoader(context);

        // Both forms resolve, one with a leading slash and one without, so the loader must accept
        // either.
        assertEquals("<p>editor</p>", read(loader.openAsset("/web/index.html")));
        assertEquals(svg, read(loader.openAsset("web/logo.svgz")));
        // A missing asset must surface as FileNotFoundException rather than as a null stream.
        assertThrows(FileNotFoundException.class, () -> loader.openAsset("/web/missing.js"));
        assertEquals("text/html", AssetWebResourceLoader.getMimeType("/web/index.html"));
        // A .svgz name gets the SVG type, and an unknown extension falls back to text/plain.
        assertEquals("image/svg+xml", AssetWebResourceLoader.getMimeType("web/logo.svgz"));
        assertEquals("text/plain", AssetWebResourceLoader.getMimeType("web/notes.unknownext"));
    }

    @Test
    public void aMessagePostedOnOneEndOfAChannelReachesTheCallbackOnTheOtherEnd() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The two array elements are the ends of one channel, and a message posted on one end
        // reaches the callback set on the other.
        WebMessagePort[] channel = WebMessageHelper.createWebMessageChannel(webView);
        List<String> received = new ArrayList<>();
        WebMessageHelper.setWebMessageCallback(channel[0], new WebMessagePortCompat.WebMessageCallbackCompat() {
            @Override
            public void onMessage(WebMessagePortCompat port, WebMessageCompat message) {
                received.add(message.getData());
            }
        });
        WebMessageHelper.postMessage(channel[1], WebMessageHelper.toFrameworkMessage(new WebMessageCompat("saved")));
        // This is checked right after postMessage with no looper idling, so delivery has already
        // happened when postMessage returns.
        assertEquals(Arrays.asList("saved"), received);
        // A round trip from the androidx message to the framework message and back must keep its
        // data.
        assertEquals("saved", WebMessageHelper.fromFrameworkMessage(WebMessageHelper.toFrameworkMessage(
                new WebMessageCompat("saved"))).getData());
    }

    @Test
    public void featuresFollowTheApiLevelAndTracingStartsWithTheGivenSettings() {
        // Each feature takes two names, here equal. Under the SDK level this test runs with,
        // Api28Feature reports supported and NeverFeature does not.
        BaseFeature.Api28Feature tracing = new BaseFeature.Api28Feature("TRACING_CONTROLLER_BASIC_USAGE", "TRACING_CONTROLLER_BASIC_USAGE");
        BaseFeature.NeverFeature missing = new BaseFeature.NeverFeature("NOT_IN_WEBVIEW", "NOT_IN_WEBVIEW");
        assertTrue(tracing.isSupported());
        assertFalse(missing.isSupported());
        // The list must contain both freshly made objects. That holds if construction registers a
        // feature, or if features compare equal to ones already listed.
        assertTrue(BaseFeature.getAllFeatures().containsAll(Arrays.asList(tracing, missing)));

        List<android.webkit.TracingConfig> started = new ArrayList<>();
        // The fake controller records every config passed to start and counts as tracing once it
        // has been started.
        TracingController controller = new TracingController() {
            @Override public void start(android.webkit.TracingConfig config) { started.add(config); }
            @Override public boolean stop(OutputStream out, Executor executor) { return true; }
            @Override public boolean isTracing() { return !started.isEmpty(); }
        };
        // The androidx config has one predefined category, one custom category and continuous
        // recording. It must arrive at the controller as one framework TracingConfig with the same
        // three values.
        WebViewTracing.startTracing(controller, new TracingConfig.Builder()
                .addCategories(TracingConfig.CATEGORIES_RENDERING).addCategories("blink.console")
                .setTracingMode(TracingConfig.RECORD_CONTINUOUSLY).build());
        assertEquals(TracingConfig.CATEGORIES_RENDERING, started.get(0).getPredefinedCategories());
        assertEquals(Arrays.asList("blink.console"), started.get(0).getCustomIncludedCategories());
        assertEquals(TracingConfig.RECORD_CONTINUOUSLY, started.get(0).getTracingMode());
        // isTracing must ask the given controller, which is tracing here only because startTracing
        // called start on it.
        assertTrue(WebViewTracing.isTracing(controller));
    }

    /**
     * Closes the given stream after reading all of it and decodes it as UTF-8, the charset the
     * entries were written in.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
