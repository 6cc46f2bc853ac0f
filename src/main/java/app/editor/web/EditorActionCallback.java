/*
 * Callback adapter: casts a success value to Integer and passes it with the wrapped editor to
 * EditorView.handleActionCode. Errors go to the shared default handling.
 */
package app.editor.web;

import app.callback.Callback;
import app.callback.CallbackDefaults;

public final class EditorActionCallback implements Callback {
    public final EditorView editor;

    @Override
    public void onError(Object error) {
        CallbackDefaults.onError(this, error);
    }

    public EditorActionCallback(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public final void onSuccess(Object obj) {
        EditorView.handleActionCode(this.editor, (Integer) obj);
    }
}
