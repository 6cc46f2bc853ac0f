/*
 * Handles the reply of the service's convertToPdf call used by from/to conversions. A null reply
 * fails; otherwise the URL under "result" is downloaded to outputPath and
 * UrlDownloadResultCallback finishes. The fields are package-visible so that callback can reach
 * them.
 */
package app.ocr.bridge;

import app.callback.Callback;
import app.callback.DownloadCallback;
import app.dialogs.ProgressDialogFragment;
import app.files.HttpUtil;

import java.io.File;

import org.json.JSONObject;

class UrlDownloadCallback implements DownloadCallback<JSONObject> {
    final ProgressDialogFragment loadingDialog;
    final Callback<String> callback;
    final String outputPath;

    UrlDownloadCallback(ProgressDialogFragment loadingDialog, Callback<String> callback, String outputPath) {
        this.loadingDialog = loadingDialog;
        this.callback = callback;
        this.outputPath = outputPath;
    }

    @Override
    public void onFailure(Object data) {
        DocumentConverter.finishFailure(loadingDialog, callback, data);
    }

    @Override
    public void onSuccess(JSONObject data) {
        // optString returns "" for a missing "result", so the download then gets an empty URL
        // rather than null.
        if (data == null) {
            DocumentConverter.finishFailure(loadingDialog, callback, null);
            return;
        }

        // fetch the converted file into the output path
        HttpUtil.downloadUrlToFile(data.optString("result"), new File(outputPath), new UrlDownloadResultCallback(this));
    }
}
