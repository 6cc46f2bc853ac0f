/*
 * Keeps the PDF path chosen in exportPdf and, on success, hands it to onPdfExportDone for sharing;
 * the result object is ignored.
 */
package app.editor;

import app.callback.Callback;

public final class ExportPathCallback implements Callback {
    public final String path;
    public final DocEditorActivity2 activity;
    public ExportPathCallback(DocEditorActivity2 activity, String path) {
        this.activity = activity;
        this.path = path;
    }
    @Override
    public void onSuccess(Object o) {
        activity.onPdfExportDone(this.path, o);
    }
}
