package app.documents;

import app.callback.Callback;

/**
 * Forwards the result, cast to Boolean, to HomeFragment.confirmPdfToPpt for the held fragment.
 */
public final class PremiumStateListener implements Callback {
    public final HomeFragment fragment;

    public PremiumStateListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        HomeFragment.confirmPdfToPpt(this.fragment, (Boolean) result);
    }
}
