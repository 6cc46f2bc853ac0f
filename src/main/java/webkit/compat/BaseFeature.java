/*
 * Models a WebView feature whose support comes either from the device API level or from the set of
 * features the installed WebView reports. Each subclass fixes the API-level test, and isSupported
 * consults the reported set only when that test fails. Every instance adds itself to a static
 * registry on construction, which getAllFeatures exposes read-only.
 */
package webkit.compat;

import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import androidx.webkit.internal.WebViewGlueCommunicator;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public abstract class BaseFeature implements Feature{
    /**
     * Each constructor adds to this set, and the class never removes anything from it. With no
     * equals override, membership is by identity, so two features with the same key are both kept.
     */
    private static final Set<BaseFeature> ALL_FEATURES = new HashSet<>();
    private final String key;
    private final String name;

    @Override
    public boolean isSupported() {
        // The || short-circuits, so the reported set is loaded only when the API-level test fails.
        // For example, an Api29Feature on API 28 returns true only if its key is in that set.
        return isPlatformSupported() || isWhitelisted();
    }

    /**
     * In this holder class the set is built on first access to supported, once per process and
     * under the JVM's class-initialization lock. That defers the WebViewGlueCommunicator factory
     * call until a whitelist check needs it.
     */
    private static class SupportedFeatures {
        static final Set<String> supported = new HashSet<>(Arrays.asList(WebViewGlueCommunicator.getFactory().getWebViewFeatures()));
    }


    public static class Api33Feature extends BaseFeature {
        Api33Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 33;
        }
    }

    public static class Api29Feature extends BaseFeature {
        Api29Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 29;
        }
    }

    public static class Api28Feature extends BaseFeature {
        Api28Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 28;
        }
    }

    public static class Api27Feature extends BaseFeature {
        Api27Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 27;
        }
    }

    public static class Api26Feature extends BaseFeature {
        Api26Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 26;
        }
    }

    public static class Api24Feature extends BaseFeature {
        Api24Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return Build.VERSION.SDK_INT >= 24;
        }
    }

    /**
     * AlwaysFeature never reaches the reported set, while NeverFeature depends on it alone.
     */
    public static class AlwaysFeature extends BaseFeature {
        AlwaysFeature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return true;
        }
    }

    public static class NeverFeature extends BaseFeature {
        NeverFeature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean isPlatformSupported() {
            return false;
        }
    }

    public static Set<BaseFeature> getAllFeatures() {
        // Returns a read-only view over the live registry, so features constructed later appear in
        // it too.
        return Collections.unmodifiableSet(ALL_FEATURES);
    }

    public abstract boolean isPlatformSupported();

    public boolean isWhitelisted() {
        // Matches by key, not by name.
        return BoundaryInterfaceReflectionUtil.containsFeature(SupportedFeatures.supported, key);
    }

    BaseFeature(String name, String key) {
        this.name = name;
        this.key = key;
        ALL_FEATURES.add(this);
    }

    @Override
    public String getName() {
        return name;
    }

}
