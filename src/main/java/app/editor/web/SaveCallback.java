/*
 * Callback adapter created by EditorView.release. It casts the page's popup-close answer to String
 * and passes it to handleSaveResult; errors use the shared default handling.
 */
package app.editor.web;

import app.callback.Callback;
import app.callback.CallbackDefaults;

public final class SaveCallback implements Callback {
    public final EditorView editor;

    @Override
    public void onError(Object error) {
        CallbackDefaults.onError(this, error);
    }

    public SaveCallback(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public final void onSuccess(Object obj) {
        EditorView.handleSaveResult(this.editor, (String) obj);
    }
}
