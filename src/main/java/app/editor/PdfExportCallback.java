/*
 * Registered with the editor after a passing pay check in the PDF flow. On success it starts
 * exportPdf for the stored document.
 */
package app.editor;

import app.callback.Callback;
import app.media.FileInfo;

public final class PdfExportCallback implements Callback {
    public final FileInfo document;
    public final DocEditorActivity2 activity;
    public PdfExportCallback(DocEditorActivity2 activity, FileInfo document) {
        this.activity = activity;
        this.document = document;
    }
    @Override
    public void onSuccess(Object o) {
        activity.exportPdf(this.document, o);
    }
}
