/*
 * Static helpers around DocumentConverter. Each helper first sets the shared static
 * DocumentConverter.activity, so the most recent caller's activity is the one in effect. Output
 * files get unique paths in the session's local files directory. Successes go to the caller's
 * callback. Errors are mostly shown as a toast or dialog and not forwarded, except in exportAs,
 * which forwards onError(null) first. A non-cancelable saved-message dialog is also built here,
 * and its confirm button selects the second tab through ActivityNavigator.
 */
package app.jalvinex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import app.callback.Callback;

import app.dialogs.TipDialog;
import app.dialogs.ToastUtils;
import app.media.FileInfo;
import app.media.FileUtils;
import app.ocr.bridge.DocumentConverter;
import app.text.StringRes;

public class DocumentDialogs {


    public static void saveFile(Activity activity, FileInfo fileInfo, String targetExt, Callback callback) {

        // Builds the path from the local files directory, the source file name and targetExt, and
        // makes it unique so an existing file there is not reused.
        String outputPath = FileUtils.makeUniquePath(
                DocumentSession.getInstance().getLocalFilesDirPath(), fileInfo.fileName, targetExt);

        // This static field must be set before the convert call below. A call from another
        // activity in between would replace it.
        DocumentConverter.activity = activity;

        DocumentConverter.convertOrUnlock(fileInfo, targetExt, outputPath, null, new Callback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Object errMsg) {

                // The caller's callback never receives onError from this path, so callers should
                // not wait for one.
                ToastUtils.showResultWithContext(activity, errMsg);

            }
        });
    }

    public static void showConvertDialog(Activity activity, FileInfo fileInfo) {

        DocumentConverter.activity = activity;

        // This call takes no callback from its caller. An error is shown in a message dialog, and
        // success shows the taskDone tip.
        DocumentConverter.showConvertDialog(activity, fileInfo, null, new Callback<String>() {
            @Override
            public void onError(Object errMsg) {

                TipDialog.showMessageDialog(activity, errMsg);

            }

            @Override
            public void onSuccess(String data) {

                TipDialog.showOrUpdate(activity, StringRes.taskDone);

            }
        });
    }


    /**
     * Fixes the extension to "pdf" for a unique path, then hands off to exportAs.
     */
    public static void convertToPdf(Activity activity, FileInfo fileInfo, Callback callback) {

        String pdfPath = FileUtils.makeUniquePath(
                DocumentSession.getInstance().getLocalFilesDirPath(), fileInfo.fileName, "pdf");

        exportAs(activity, fileInfo, pdfPath, callback);
    }

    public static void exportAs(Activity activity, FileInfo fileInfo, String outputPath, Callback callback) {

        DocumentConverter.activity = activity;

        DocumentConverter.convertToPdf(fileInfo, outputPath, new Callback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Object errMsg) {

                // The caller is told of the failure with a null value. The error message itself
                // only reaches the toast, which is shown after the caller has been notified.
                callback.onError(null);

                ToastUtils.showResultWithContext(activity, errMsg);
            }
        });
    }

    /**
     * The which argument is ignored; any press of this button selects the second tab.
     */
    private static void onSavedMessageConfirmed(DialogInterface dialogInterface, int which) {

        ActivityNavigator.getInstance().selectSecondTab();
    }

    private static void showSavedMessageDialog(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(StringRes.warningMessage));
        builder.setPositiveButton(activity.getString(StringRes.confirm), (dialog, which) -> onSavedMessageConfirmed(dialog, which));
        Dialog dialog = builder.create();
        // The window type is set after create and before show, the only point at which both the
        // window exists and the dialog has not yet appeared.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // It cannot be cancelled, so the confirm button, which selects the second tab, is the
        // only way out.
        dialog.setCancelable(false);
        // Checked after the dialog is built, so a finishing activity ends up with a built dialog
        // that is never shown.
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();

    }

    public static void exportFile(Activity activity, FileInfo fileInfo, String targetExt, Callback callback) {

        // Same as exportWithName with a null custom file name.
        exportWithName(activity, fileInfo, targetExt, null, callback);
    }

    public static void exportWithName(Activity activity, FileInfo fileInfo, String targetExt, String customFileName, Callback callback) {

        String fullPath = FileUtils.makeUniquePath(
                DocumentSession.getInstance().getLocalFilesDirPath(), fileInfo.fileName, targetExt);

        Callback cb = new Callback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Object errMsg) {
                ToastUtils.showResultWithContext(activity, errMsg);
            }
        };

        DocumentConverter.activity = activity;

        DocumentConverter.convertWithTypeOrUnlock(fileInfo, targetExt, fullPath, null, cb);
    }

    public static void showSavedMessageOnUiThread(Activity activity) {
        // Dialogs must be built and shown on the Android main thread, so this can be called from a
        // worker thread.
        activity.runOnUiThread(() -> showSavedMessageDialog(activity));
    }


}
