/*
 * Groups two static hooks that each take an ActionDialog callback.
 */
package app.dialogs;

public final class CallbackUtils {
    public static void attachCallback(ActionDialog.Callback callback) {
    }

    public static void detachCallback(ActionDialog.Callback callback) {
    }
}
