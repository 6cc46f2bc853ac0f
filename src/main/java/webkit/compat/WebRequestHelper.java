/*
 * Reads the URL and the main-frame flag from a framework WebResourceRequest and returns the
 * framework results unchanged.
 */
package webkit.compat;

import android.net.Uri;
import android.webkit.WebResourceRequest;

public class WebRequestHelper {
    public static Uri getUrl(WebResourceRequest webResourceRequest) {
        return webResourceRequest.getUrl();
    }

    public static boolean isForMainFrame(WebResourceRequest webResourceRequest) {
        return webResourceRequest.isForMainFrame();
    }
}
