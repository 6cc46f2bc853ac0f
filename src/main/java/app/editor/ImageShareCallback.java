/*
 * Takes the pay check result in the image share flow and casts it to Boolean, so any other type
 * throws ClassCastException. It then passes the result to handleImageShareResult.
 */
package app.editor;

import app.callback.Callback;
import app.media.FileInfo;

public final class ImageShareCallback implements Callback {
    public final FileInfo document;
    public final DocEditorActivity2 activity;
    public ImageShareCallback(DocEditorActivity2 activity, FileInfo document) {
        this.activity = activity;
        this.document = document;
    }
    @Override
    public void onSuccess(Object o) {
        Boolean vip = (Boolean) o;
        activity.handleImageShareResult(this.document, vip);
    }
}
