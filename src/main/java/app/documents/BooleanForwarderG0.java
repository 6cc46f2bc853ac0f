/*
 * Pairs a ProfileFragment with the Callback interface. On success the stored fragment and the
 * Boolean result go to a static handler, and a failure goes to CallbackDefaults.
 */
package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

/** Forwards a successful result to ProfileFragment.handleVipTitlePurchased. */
public final class BooleanForwarderG0 implements Callback {
    public final ProfileFragment fragment;
    public BooleanForwarderG0(ProfileFragment receiver) {
        this.fragment = receiver;
    }

    /**
     * A non-Boolean result fails this cast with ClassCastException, while null passes through it.
     */
    public final void onSuccess(Object result) {
        ProfileFragment.handleVipTitlePurchased(this.fragment, (Boolean) result);
    }

    @Override
	public void onFailure(Object error) {
		CallbackDefaults.handleFailure(this, error);
	}
}
