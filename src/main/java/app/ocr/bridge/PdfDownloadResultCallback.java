/*
 * Ends a PdfDownloadCallback request when the file download reports back. It reaches the owner's
 * dialog and caller, so on either outcome the dialog is dismissed and activity is cleared.
 */
package app.ocr.bridge;

import app.callback.DownloadCallback;

class PdfDownloadResultCallback implements DownloadCallback<String> {
    final PdfDownloadCallback owner;

    PdfDownloadResultCallback(PdfDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Object data) {
        DocumentConverter.finishFailure(owner.loadingDialog, owner.callback, data);
    }

    @Override
    public void onSuccess(String data) {
        DocumentConverter.finishSuccess(owner.loadingDialog, owner.callback, data);
    }
}
