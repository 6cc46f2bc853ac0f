/*
 * Formats a resource string with one argument, using the application context held in AppInfo.
 */
package res;

import app.core.AppInfo;

/** Reads a text of the app's resources that takes one value, given in its place. */
public final class ConfigReader {
    public static String getString(int resId, String value) {
        return AppInfo.context.getString(resId, value);
    }
}
