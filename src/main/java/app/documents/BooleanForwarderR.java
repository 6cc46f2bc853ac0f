package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

/** Forwards a successful result to FileListFragment.handleVipResult. */
public final class BooleanForwarderR implements Callback {
    public final FileListFragment fragment;
    public BooleanForwarderR(FileListFragment receiver) {
        this.fragment = receiver;
    }

    /**
     * A non-Boolean result throws ClassCastException, and null reaches the handler as null.
     * Failures use CallbackDefaults.
     */
    public final void onSuccess(Object arg0) {
        FileListFragment.handleVipResult(this.fragment, (Boolean) arg0);
    }

    @Override
	public void onFailure(Object arg0) {
		CallbackDefaults.handleFailure(this, arg0);
	}
}
