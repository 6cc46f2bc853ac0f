/*
 * Passes a success value, cast to Integer, to SearchTabsFragment.onDocTypeSelected for the held
 * fragment. Errors go to CallbackDefaults.handleError instead.
 */
package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

public final class ValueCallback2
implements Callback {
  public final SearchTabsFragment outer;

  public ValueCallback2(SearchTabsFragment outer) {
    this.outer = outer;
  }

  @Override
  public final void onSuccess(Object value) {
    SearchTabsFragment.onDocTypeSelected(this.outer, (Integer) value);
  }

  @Override
  public void onError(Object value) {
    CallbackDefaults.handleError(this, value);
  }
}
