/*
 * Callbacks an editor view sends to its host about readiness, events, closing, errors and saves.
 */
package app.editor2;

import app.callback.Callback;

public interface EditorEventListener {
  void onReady();
  void onEvent(String method, Object data);

    void onClosed();

    void onError();

    void onSaved(String path, boolean userRequested, Callback listener);
}
