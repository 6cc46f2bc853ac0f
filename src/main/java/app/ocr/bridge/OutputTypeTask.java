/*
 * Receives the option chosen in the output-type dialog and starts the picture export with the
 * saved source and password. Failures go to the shared default handler.
 */
package app.ocr.bridge;

import app.callback.Callback;
import app.callback.CallbackDefaults;
import app.media.FileInfo;

public final class OutputTypeTask implements Callback<Integer> {
    public final FileInfo source;
    public final String password;
    public final Callback<String> callback;

    public OutputTypeTask(FileInfo source, String password, Callback<String> callback) {
        this.source = source;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Integer outputType) {
        // The chosen Integer is sent to the service under "outtype".
        DocumentConverter.queryOutputType(source, password, callback, outputType);
    }

    @Override
    public void onFailure(Object error) {
        CallbackDefaults.handleFailure(this, error);
    }
}
