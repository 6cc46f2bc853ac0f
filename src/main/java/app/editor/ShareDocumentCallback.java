/*
 * Takes the pay check result of the plain share flow and casts it to Boolean, so any other type
 * throws. It then passes the result to handleShareResult.
 */
package app.editor;

import app.callback.Callback;
import app.media.FileInfo;

public final class ShareDocumentCallback implements Callback {
    public final FileInfo document;
    public final DocEditorActivity2 activity;
    public ShareDocumentCallback(DocEditorActivity2 activity, FileInfo document) {
        this.activity = activity;
        this.document = document;
    }
    @Override
    public void onSuccess(Object o) {
        Boolean vip = (Boolean) o;
        activity.handleShareResult(this.document, vip);
    }
}
