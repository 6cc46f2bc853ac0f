/*
 * Adapts Callback to a PickerDialog: onSuccess passes the result to PickerDialog.forwardResult
 * with the delegate, and onError defers to CallbackDefaults.
 */
package app.dialogs;

import app.callback.Callback;
import app.callback.CallbackDefaults;

public final class ForwardingCallback implements Callback {
    public final PickerDialog delegate;

    public ForwardingCallback(PickerDialog delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(Object result) {
        PickerDialog.forwardResult(delegate, result);
    }

    @Override
    public void onError(Object error) {
        CallbackDefaults.onError(this, error);
    }
}
