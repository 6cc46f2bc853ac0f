/*
 * Last step of the plain share flow: on success the activity shares the stored document's local
 * copy through onExportDone.
 */
package app.editor;

import app.callback.Callback;
import app.media.FileInfo;

public final class ShareCallback implements Callback {
    public final FileInfo document;
    public final DocEditorActivity2 activity;
    public ShareCallback(DocEditorActivity2 activity, FileInfo document) {
        this.activity = activity;
        this.document = document;
    }
    @Override
    public void onSuccess(Object o) {
        activity.onExportDone(this.document, o);
    }
}
