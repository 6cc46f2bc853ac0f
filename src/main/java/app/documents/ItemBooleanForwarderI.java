package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;
import app.media.FileInfo;

/** Forwards a successful result to FileListFragment.handleAdResult for one file. */
public final class ItemBooleanForwarderI implements Callback {
    public final FileListFragment fragment;
    public final FileInfo item;
    /**
     * Holds one FileInfo so the ad-result handler knows which file the Boolean result belongs to.
     */
    public ItemBooleanForwarderI(FileListFragment receiver, FileInfo itemInfo) {
        this.fragment = receiver;
        this.item = itemInfo;
    }

    public final void onSuccess(Object arg0) {
        FileListFragment.handleAdResult(this.fragment, this.item, (Boolean) arg0);
    }

    @Override
	public void onFailure(Object arg0) {
		CallbackDefaults.handleFailure(this, arg0);
	}
}
