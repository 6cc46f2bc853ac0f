/*
 * Carries a Boolean success result into the static SearchTabsFragment.openSearch, holding the
 * fragment as its only state.
 */
package app.documents;

import app.callback.Callback;
import app.callback.CallbackDefaults;

/**
 * Passes a Boolean result to SearchTabsFragment.openSearch. A non-Boolean value throws
 * ClassCastException.
 */
public final class ToggleCallback
implements Callback {
  public final SearchTabsFragment outer;

  public ToggleCallback(SearchTabsFragment outer) {
    this.outer = outer;
  }

  @Override
  public final void onSuccess(Object value) {
    SearchTabsFragment.openSearch(this.outer, (Boolean) value);
  }

  @Override
  public void onError(Object value) {
    // Errors go to CallbackDefaults.handleError, not to the fragment.
    CallbackDefaults.handleError(this, value);
  }
}
