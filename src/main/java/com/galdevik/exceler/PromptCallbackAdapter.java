/*
 * Adapts the login dialog's Callback to PromptCallback. A success is forwarded to dispatchGoBack,
 * which leaves the VIP screen on the UI thread, and errors fall back to CallbackDefaults.
 */
package com.galdevik.exceler;

import app.callback.Callback;
import app.callback.CallbackDefaults;

public final class PromptCallbackAdapter implements Callback {
  public final PromptCallback callback;

  public PromptCallbackAdapter(PromptCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onSuccess(Object param) {
    PromptCallback.dispatchGoBack(callback, param);
  }

  @Override
  public void onError(Object param) {
    CallbackDefaults.onError(this, param);
  }
}
