package app.documents;

import app.callback.Callback;

/**
 * Forwards the result, cast to Boolean, to HomeFragment.confirmWordToPdf for the held fragment.
 */
public final class SearchFlagListener implements Callback {
    public final HomeFragment fragment;

    public SearchFlagListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        HomeFragment.confirmWordToPdf(this.fragment, (Boolean) result);
    }
}
