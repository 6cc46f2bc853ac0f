/*
 * Bridges the login-init Callback to HomeActivity.requestFile, carrying the FileInfo taken from an
 * incoming intent on to the unlock check.
 */
package app.editor;

import app.callback.Callback;
import app.callback.CallbackDefaults;
import app.media.FileInfo;

public final class FileInfoListener implements Callback {
    public final HomeActivity home;
    public final FileInfo fileInfo;

    public FileInfoListener(HomeActivity homeActivity, FileInfo fileInfo) {
        this.home = homeActivity;
        this.fileInfo = fileInfo;
    }

    @Override
    public final void onSuccess(Object obj) {
        // obj is forwarded untyped; only the captured fileInfo decides which file continues down
        // the path.
        HomeActivity.requestFile(this.home, this.fileInfo, obj);
    }

    @Override
    public void onFailure(Object obj) {
        CallbackDefaults.onFailure(this, obj);
    }
}
