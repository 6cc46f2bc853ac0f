/*
 * Holds a from/to conversion that is waiting on the password prompt, then resumes it with the
 * answer; failures go to the shared default handler.
 */
package app.ocr.bridge;

import app.callback.Callback;
import app.callback.CallbackDefaults;
import app.media.FileInfo;

public final class ConvertTask implements Callback<String> {
    public final FileInfo source;
    public final String target;
    public final String outputPath;
    public final Callback<String> callback;

    public ConvertTask(FileInfo source, String target, String outputPath, Callback<String> callback) {
        this.source = source;
        this.target = target;
        this.outputPath = outputPath;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String password) {
        // The password is null when the prompt was cancelled or no activity was available, and
        // convertFromTo then sends no "pwd" field.
        DocumentConverter.convertFromTo(source, target, outputPath, callback, password);
    }

    @Override
    public void onFailure(Object error) {
        CallbackDefaults.handleFailure(this, error);
    }
}
