/*
 * Process exit and WebView package version lookup.
 */
package app.files;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

public class SystemUtil {
    public static void exitApp(Activity mainActivity) {
        // Finishes this activity's task stack, then ends the process.
        mainActivity.finishAffinity();
        System.exit(0);
    }

    public static String getWebViewVersion() {

        // getCurrentWebViewPackage exists from API 26 (O). Older systems and a missing package
        // give "", otherwise the result is "packageName_versionName".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "";
        }

        PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();
        if (webViewPackage == null) {

            return "";
        } else {
            return webViewPackage.packageName + "_" + webViewPackage.versionName;
        }

    }
}
