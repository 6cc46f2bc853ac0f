package app.documents;

import app.callback.Callback;

/**
 * Forwards the result, cast to Boolean, to HomeFragment.onPremiumState for the held fragment.
 */
public final class PremiumStateListener implements Callback {
    public final HomeFragment fragment;

    public PremiumStateListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        HomeFragment.onPremiumState(this.fragment, (Boolean) obj);
    }
}
