/*
 * Hands a successful result, with the stored fragment, to PhoneLoginFragment.dispatchLogin;
 * failures go to CallbackDefaults.handleFailure with this callback.
 */
package app.dialogs;

import app.callback.Callback;
import app.callback.CallbackDefaults;

public final class OwnerCallback implements Callback {

    public final PhoneLoginFragment owner;

    public OwnerCallback(PhoneLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        PhoneLoginFragment.dispatchLogin(this.owner, result);
    }

    @Override
    public void onFailure(Object error) {
        CallbackDefaults.handleFailure(this, error);
    }
}
