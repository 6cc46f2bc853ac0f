/*
 * Serves the editor's dialogs over an EditorView: a reusable loading indicator, an error prompt
 * and a save prompt, each reporting the user's choice through a ResultCallback. Confirming the
 * error prompt clears the page's unload handler on the UI thread and reloads 100 ms later, while
 * cancelling either prompt asks the view to close. Confirming a save shows the loader and then
 * starts the file save, and cancelling the loader reloads the view. Only the latest error dialog
 * is kept, and release dismisses the loader.
 */
package app.editor.web;

import com.priratra.globallibs.ui.UiUtils;

import app.callback.ResultCallback;
import app.dialogs.ProgressDialogFragment;
import app.dialogs.TipDialog;
import app.core.AppHelper;
import stats.XmlEntryHandler;
import app.res.StringRes;

import java.util.HashMap;

class EditorDialogController {

    private final EditorView webView;
    /**
     * Built once per controller and reused by every showExitPrompt call, so it stays alive until
     * release dismisses it.
     */
    private final ProgressDialogFragment loader;
    /**
     * Holds only the latest error dialog; showSaveDialog builds its own local dialog and leaves
     * this field alone.
     */
    TipDialog dialog;

    public EditorDialogController(EditorView view) {
        webView = view;
        loader = new ProgressDialogFragment();
        loader.messageType = StringRes.loadingMessage;
        loader.mode = StringRes.loaderMode;
    }

    void release() {
        loader.dismissSelf();
    }

    void showErrorDialog(int code) {
        XmlEntryHandler.reportError(code);

        // Stopping the load goes through runOnUiThread so the view is touched on the UI thread.
        AppHelper.runOnUiThread(webView.activity, webView::stopLoading);

        // Dismissing the earlier error dialog keeps at most one on screen when errors repeat.
        if (dialog != null) {
            dialog.dismissSelf();
        }
        dialog = new TipDialog(4);
        dialog.title = UiUtils.getStringRes(StringRes.dialogTitle);
        dialog.content = UiUtils.getStringRes(StringRes.loadErrorContent);
        dialog.confirmText = UiUtils.getStringRes(StringRes.errorConfirmText);
        dialog.cancelText = UiUtils.getStringRes(StringRes.errorCancelText);
        dialog.setPendingTexts(UiUtils.getStringRes(StringRes.pendingText),
                UiUtils.getStringRes(StringRes.errorConfirmText),
                UiUtils.getStringRes(StringRes.pendingErrorCancelText));

        dialog.listener = new ResultCallback() {
            private void reloadWithError() {
                webView.reloadAfterError(2);
            }

            // Clears the page's unload guard before reloading so no leave prompt blocks it.
            private void resetUnloadHandler() {
                webView.loadUrl("javascript:window.onbeforeunload=null;");
                // The reload is posted 100 ms later rather than run at once, so the script load is
                // issued before reloadAfterError(2).
                webView.postDelayed(() -> reloadWithError(), 100);
            }

            @Override
            public void onConfirm() {
                AppHelper.runOnUiThread(webView.activity, () -> resetUnloadHandler());
            }

            @Override
            public void onCancel() {
                webView.requestClose();
            }
        };

        dialog.showIfNotShowing(webView.activity);
    }

    void showExitPrompt() {
        loader.showWithCallback(webView.activity, new ResultCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                webView.reloadAfterError(1);
            }
        });
    }

    void showSaveDialog(HashMap<String, String> params) {
        // Returns without building a dialog when the activity is gone.
        if(UiUtils.isActivityGone(webView.activity)){
            return;
        }
        TipDialog dialog = new TipDialog(2);
        dialog.title = UiUtils.getStringRes(StringRes.dialogTitle);
        dialog.content = UiUtils.getStringRes(StringRes.saveContent);
        dialog.cancelText = UiUtils.getStringRes(StringRes.saveCancelText);
        dialog.confirmText = UiUtils.getStringRes(StringRes.saveConfirmText);
        dialog.setPendingTexts(UiUtils.getStringRes(StringRes.pendingText),
                UiUtils.getStringRes(StringRes.pendingSaveConfirmText),
                UiUtils.getStringRes(StringRes.saveCancelText));
        dialog.showIfNotShowing(webView.activity);

        dialog.listener = new ResultCallback() {
            @Override
            public void onConfirm() {
                // The loader is shown before the save starts; its cancel, not its confirm, calls
                // reloadAfterError(1). The save target is the "saveurl" entry of params, which is
                // null when that key is absent.
                showExitPrompt();
                webView.saveFile(params.get("saveurl"), true);
            }

            @Override
            public void onCancel() {
                webView.requestClose();
            }
        };
    }
}
