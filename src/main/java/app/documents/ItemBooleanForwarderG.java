/*
 * Binds a FileListFragment and one FileInfo to the Callback interface. onSuccess passes both, with
 * the result cast to Boolean, to the static export handler, and a failure goes to
 * CallbackDefaults.
 */
package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;
import app.media.FileInfo;

/** Forwards a successful result to FileListFragment.handleExport for one file. */
public final class ItemBooleanForwarderG implements Callback {
    public final FileListFragment fragment;
    public final FileInfo item;
    public ItemBooleanForwarderG(FileListFragment receiver, FileInfo itemInfo) {
        this.fragment = receiver;
        this.item = itemInfo;
    }

    /**
     * A non-Boolean result fails this cast with ClassCastException, while null passes through it.
     */
    public final void onSuccess(Object result) {
        FileListFragment.handleExport(this.fragment, this.item, (Boolean) result);
    }

    @Override
	public void onFailure(Object error) {
		CallbackDefaults.handleFailure(this, error);
	}
}
