/*
 * Forms the framework side of androidx web messaging. Compat messages become framework messages
 * before posting, and framework callbacks are wrapped so that compat callbacks receive compat
 * messages and ports.
 */
package webkit.compat;

import android.net.Uri;
import android.os.Handler;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebMessagePortCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.internal.WebMessagePortImpl;

/**
 * Static pass-throughs to the framework messaging, error and settings calls. WebMessageCompat
 * and WebMessage are converted through WebMessagePortImpl.
 */
public class WebMessageHelper {
    public static void closePort(WebMessagePort webMessagePort) {
        webMessagePort.close();
    }

    public static WebMessage toFrameworkMessage(WebMessageCompat message) {
        // The ports are converted along with the data, so the framework message carries converted
        // ports rather than the compat objects.
        return new WebMessage(message.getData(), WebMessagePortImpl.compatToPorts(message.getPorts()));
    }

    /**
     * The framework returns the channel as two entangled ports; a message posted on one arrives at
     * the other.
     */
    public static WebMessagePort[] createWebMessageChannel(WebView webView) {
        return webView.createWebMessageChannel();
    }

    public static WebMessageCompat fromFrameworkMessage(WebMessage webMessage) {
        return new WebMessageCompat(webMessage.getData(), WebMessagePortImpl.portsToCompat(webMessage.getPorts()));
    }

    public static CharSequence getErrorDescription(WebResourceError webResourceError) {
        return webResourceError.getDescription();
    }

    public static int getErrorCode(WebResourceError webResourceError) {
        return webResourceError.getErrorCode();
    }

    public static boolean getOffscreenPreRaster(WebSettings webSettings) {
        return webSettings.getOffscreenPreRaster();
    }

    public static void postMessage(WebMessagePort webMessagePort, WebMessage webMessage) {
        webMessagePort.postMessage(webMessage);
    }

    public static void postVisualStateCallback(WebView webView, long requestId, WebViewCompat.VisualStateCallback callback) {
        // The framework callback only relays completion. The requestId inside onComplete is the id
        // the framework reports, and it shadows the method parameter.
        webView.postVisualStateCallback(requestId, new WebView.VisualStateCallback() {
            @Override
            public void onComplete(long requestId) {
                callback.onComplete(requestId);
            }
        });
    }

    public static void postWebMessage(WebView webView, WebMessage webMessage, Uri uri) {
        webView.postWebMessage(webMessage, uri);
    }

    public static void setOffscreenPreRaster(WebSettings webSettings, boolean enabled) {
        webSettings.setOffscreenPreRaster(enabled);
    }

    public static void setWebMessageCallback(WebMessagePort webMessagePort, WebMessagePortCompat.WebMessageCallbackCompat callback) {
        webMessagePort.setWebMessageCallback(new WebMessagePort.WebMessageCallback() {
            @Override
            public void onMessage(WebMessagePort webMessagePort, WebMessage webMessage) {
                // A new WebMessagePortImpl wraps the port on every message, so compat callbacks
                // should not expect to receive the same port object twice.
                callback.onMessage(new WebMessagePortImpl(webMessagePort), WebMessagePortImpl.frameworkMessageToCompat(webMessage));
            }
        });
    }

    public static void setWebMessageCallbackWithHandler(WebMessagePort webMessagePort, WebMessagePortCompat.WebMessageCallbackCompat callback, Handler handler) {
        // Wraps ports the same way, but the framework delivers messages on the given Handler's
        // thread.
        webMessagePort.setWebMessageCallback(new WebMessagePort.WebMessageCallback() {
            @Override
            public void onMessage(WebMessagePort webMessagePort, WebMessage webMessage) {
                callback.onMessage(new WebMessagePortImpl(webMessagePort), WebMessagePortImpl.frameworkMessageToCompat(webMessage));
            }
        }, handler);
    }
}
