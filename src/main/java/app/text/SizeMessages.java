/*
 * Formats the size-limit texts through AppInfo.context, which has to be set before either method
 * runs; the megabyte count fills the string's format argument, so freeSizeLimit(10) inserts 10.
 */
package app.text;

import app.core.AppInfo;

/** The texts that tell the size limit of a document that may be opened. */
public final class SizeMessages {
    private static int freeSizeLimit = 2131755132;
    private static int maxSizeLimit = 2131755133;

    public static String freeSizeLimit(int megabytes) {
        return AppInfo.context.getString(freeSizeLimit, megabytes);
    }

    public static String maxSizeLimit(int megabytes) {
        return AppInfo.context.getString(maxSizeLimit, megabytes);
    }
}
