/*
 * Holds a typed conversion that is waiting on the password prompt, then resumes it with the
 * answer; failures go to the shared default handler.
 */
package app.ocr.bridge;

import app.callback.Callback;
import app.callback.CallbackDefaults;
import app.media.FileInfo;

public final class TypedConvertTask implements Callback<String> {
    public final FileInfo source;
    public final String type;
    public final String outputPath;
    public final Callback<String> callback;

    public TypedConvertTask(FileInfo source, String type, String outputPath, Callback<String> callback) {
        this.source = source;
        this.type = type;
        this.outputPath = outputPath;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String password) {
        // The password is null after a cancel or when no activity was available, and the request
        // then carries no "pwd" field.
        DocumentConverter.convertWithType(source, type, outputPath, callback, password);
    }

    @Override
    public void onFailure(Object error) {
        CallbackDefaults.handleFailure(this, error);
    }
}
