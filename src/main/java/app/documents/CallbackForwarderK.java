/*
 * Pairs a FileListFragment with the Callback interface. On success the stored fragment and the
 * result go, uncast, to a static handler, and a failure goes to CallbackDefaults.
 */
package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

/** Forwards a successful result to FileListFragment.handlePdfConverted. */
public final class CallbackForwarderK implements Callback {
    public final FileListFragment fragment;
    public CallbackForwarderK(FileListFragment receiver) {
        this.fragment = receiver;
    }

    /**
     * The result is passed on as a plain Object, so any type or null reaches the handler
     * unchanged.
     */
    public final void onSuccess(Object result) {
        FileListFragment.handlePdfConverted(this.fragment, result);
    }

    @Override
	public void onFailure(Object error) {
		CallbackDefaults.handleFailure(this, error);
	}
}
