/*
 * Turns a string resource id into its text through UiUtils.getStringRes, so the failure value is
 * the resolved string itself.
 */
package app.res;

import com.priratra.globallibs.ui.UiUtils;

/**
 * Failure values made from a string id: the text itself, which the toasts and TipDialog show as
 * it is.
 */
public final class AppError {
    public static String of(int stringRes) {
        return UiUtils.getStringRes(stringRes);
    }
}
