package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

/**
 * Result handler for the delete dialog. It passes a Boolean to handleDeleted, which refreshes
 * whatever the value.
 */
public final class RefreshCallback
implements Callback {
  public final FileListFragment outer;

  public RefreshCallback(FileListFragment outer) {
    this.outer = outer;
  }

  @Override
  public final void onSuccess(Object value) {
    FileListFragment.handleDeleted(this.outer, (Boolean) value);
  }

  @Override
  public void onError(Object value) {
    CallbackDefaults.handleError(this, value);
  }
}
