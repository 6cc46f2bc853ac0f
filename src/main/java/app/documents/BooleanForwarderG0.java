package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

/** Forwards a successful result to ProfileFragment.handleLoginResult. */
public final class BooleanForwarderG0 implements Callback {
    public final ProfileFragment fragment;
    public BooleanForwarderG0(ProfileFragment receiver) {
        this.fragment = receiver;
    }

    /**
     * A non-Boolean result throws ClassCastException, and null reaches the handler as null.
     * Failures use CallbackDefaults.
     */
    public final void onSuccess(Object arg0) {
        ProfileFragment.handleLoginResult(this.fragment, (Boolean) arg0);
    }

    @Override
	public void onFailure(Object arg0) {
		CallbackDefaults.handleFailure(this, arg0);
	}
}
