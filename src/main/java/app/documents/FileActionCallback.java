package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

import app.media.FileInfo;

/**
 * Forwards a converter-flow result, together with the file and target format, to
 * FileListFragment.handleConvertFile. The value must be a Boolean.
 */
public final class FileActionCallback
implements Callback {
  public final FileListFragment outer;
  public final FileInfo item;
  public final String format;

  public FileActionCallback(FileListFragment outer, FileInfo item, String format) {
    this.outer = outer;
    this.item = item;
    this.format = format;
  }

  @Override
  public final void onSuccess(Object value) {
    FileListFragment.handleConvertFile(this.outer, this.item, this.format, (Boolean) value);
  }

  @Override
  public void onError(Object value) {
    CallbackDefaults.handleError(this, value);
  }
}
