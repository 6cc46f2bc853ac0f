/*
 * Returns sizes from the activity's display metrics in pixels; both methods read the metrics
 * afresh on each call, so the values follow the resources' current configuration.
 */
package app.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the activity's display metrics.
 */
public class ScreenUtils {
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
