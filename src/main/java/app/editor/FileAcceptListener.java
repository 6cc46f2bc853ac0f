/*
 * Turns a Callback result into a call to HomeActivity.acceptFile for one held FileInfo, so the
 * activity opens that file once the unlock check answers.
 */
package app.editor;

import app.callback.Callback;
import app.callback.CallbackDefaults;
import app.media.FileInfo;

public final class FileAcceptListener implements Callback {
    public final HomeActivity home;
    public final FileInfo fileInfo;

    public FileAcceptListener(HomeActivity homeActivity, FileInfo fileInfo) {
        this.home = homeActivity;
        this.fileInfo = fileInfo;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The result must be a Boolean. Any other type throws ClassCastException here, and null
        // passes the cast but fails when handleFileAccepted unboxes it.
        HomeActivity.acceptFile(this.home, this.fileInfo, (Boolean) obj);
    }

    @Override
    public void onFailure(Object obj) {
        CallbackDefaults.onFailure(this, obj);
    }
}
