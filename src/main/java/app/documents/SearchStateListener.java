package app.documents;

import app.callback.Callback;

/**
 * Forwards the result, cast to Boolean, to HomeFragment.confirmPdfToWord for the held fragment.
 */
public final class SearchStateListener implements Callback {
    public final HomeFragment fragment;

    public SearchStateListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        HomeFragment.confirmPdfToWord(this.fragment, (Boolean) result);
    }
}
