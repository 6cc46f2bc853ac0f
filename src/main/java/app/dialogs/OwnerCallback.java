package app.dialogs;

import callbacks.Callback;
import callbacks.CallbackDefaults;

/**
 * Passes a successful result to PhoneLoginFragment.dispatchLogin for its owner; failures use the
 * shared default handler.
 */
public final class OwnerCallback implements Callback {

    public final PhoneLoginFragment owner;

    public OwnerCallback(PhoneLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        PhoneLoginFragment.dispatchLogin(this.owner, result);
    }

    @Override
    public void onFailure(Object error) {
        CallbackDefaults.handleFailure(this, error);
    }
}
