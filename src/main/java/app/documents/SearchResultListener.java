package app.documents;

import app.callback.Callback;

/**
 * Forwards the result, cast to Boolean, to HomeFragment.requestOcrPermission for the held fragment.
 */
public final class SearchResultListener implements Callback {
    public final HomeFragment fragment;

    public SearchResultListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        HomeFragment.requestOcrPermission(this.fragment, (Boolean) result);
    }
}
