/*
 * Adapts the password dialog's result to a Callback. An entry and a cancel both resume the waiting
 * task through onSuccess after ProgressDialogFragment.reportCancel runs.
 */
package app.ocr.bridge;

import app.callback.Callback;
import app.callback.ResultCallback;
import app.dialogs.ProgressDialogFragment;

class TaskCallback implements ResultCallback<String> {
    final Callback<String> callback;

    TaskCallback(Callback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String data) {
        ProgressDialogFragment.reportCancel();
        callback.onSuccess(data);
    }

    @Override
    public void onCancel() {
        ProgressDialogFragment.reportCancel();
        // A cancel resumes with null, so the request goes on without a password instead of
        // failing.
        callback.onSuccess(null);
    }
}
