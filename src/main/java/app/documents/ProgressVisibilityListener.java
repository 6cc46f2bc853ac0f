package app.documents;

import app.callback.Callback;

/**
 * Forwards the result, cast to Boolean, to HomeFragment.onProgressVisibility for the held
 * fragment.
 */
public final class ProgressVisibilityListener implements Callback {
    public final HomeFragment fragment;

    public ProgressVisibilityListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        HomeFragment.onProgressVisibility(this.fragment, (Boolean) obj);
    }
}
