/*
 * Adapts Callback for openRemoteFile. The success value is cast to Boolean and passed, with the
 * stored session and activity, to DocumentSession.applyImportResult, which opens the editor only
 * on true. Errors go to the shared default handler.
 */
package app.jalvinex;

import android.app.Activity;

import app.callback.Callback;
import app.callback.CallbackDefaults;

public final class ChooseFileCallback implements Callback {

    public final DocumentSession session;
    public final Activity activity;

    public ChooseFileCallback(DocumentSession session, Activity activity) {
        this.session = session;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        DocumentSession.applyImportResult(this.session, this.activity, (Boolean) data);
    }

    @Override
    public void onError(Object err) {
        CallbackDefaults.onError(this, err);
    }
}
