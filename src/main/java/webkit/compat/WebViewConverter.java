/*
 * Wraps the boundary converter that turns the WebView provider's InvocationHandler objects into
 * framework types and back. Safe Browsing responses and resource errors convert in both
 * directions; message ports convert only to the framework type.
 */
package webkit.compat;

import android.webkit.SafeBrowsingResponse;
import android.webkit.WebMessagePort;
import android.webkit.WebResourceError;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class WebViewConverter {
    private final WebkitToCompatConverterBoundaryInterface converter;

    public WebViewConverter(WebkitToCompatConverterBoundaryInterface converter) {
        this.converter = converter;
    }

    public SafeBrowsingResponse toSafeBrowsingResponse(InvocationHandler handler) {
        // The boundary interface returns Object and overloads each convert method by argument
        // type. The cast throws ClassCastException if the result is not the framework type.
        return (SafeBrowsingResponse) this.converter.convertSafeBrowsingResponse(handler);
    }

    public InvocationHandler fromSafeBrowsingResponse(SafeBrowsingResponse safeBrowsingResponse) {
        return this.converter.convertSafeBrowsingResponse(safeBrowsingResponse);
    }

    public WebMessagePort toWebMessagePort(InvocationHandler handler) {
        return (WebMessagePort) this.converter.convertWebMessagePort(handler);
    }

    public WebResourceError toWebResourceError(InvocationHandler handler) {
        return (WebResourceError) this.converter.convertWebResourceError(handler);
    }

    public InvocationHandler fromWebResourceError(WebResourceError webResourceError) {
        return this.converter.convertWebResourceError(webResourceError);
    }
}
