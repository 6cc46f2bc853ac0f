package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

/** Forwards a successful result to FileListFragment.handleFileEvent. */
public final class CallbackForwarderF implements Callback {
    public final FileListFragment fragment;
    public CallbackForwarderF(FileListFragment receiver) {
        this.fragment = receiver;
    }

    /**
     * The raw result is passed on uncast. Failures go to the shared CallbackDefaults handler.
     */
    public final void onSuccess(Object arg0) {
        FileListFragment.handleFileEvent(this.fragment, arg0);
    }

    @Override
	public void onFailure(Object arg0) {
		CallbackDefaults.handleFailure(this, arg0);
	}
}
