/*
 * Last step of the image share flow: once the editor reports success, the activity shows the
 * convert dialog for the stored document.
 */
package app.editor;

import app.callback.Callback;
import app.media.FileInfo;

public final class OpenDocCallback implements Callback {
    public final FileInfo document;
    public final DocEditorActivity2 activity;
    public OpenDocCallback(DocEditorActivity2 activity, FileInfo document) {
        this.activity = activity;
        this.document = document;
    }
    @Override
    public void onSuccess(Object o) {
        activity.onOpenDocument(this.document, o);
    }
}
