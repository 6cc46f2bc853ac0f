package app.documents;

import app.callback.Callback;

/**
 * Forwards the result, cast to Boolean, to HomeFragment.confirmPptToPdf for the held fragment.
 */
public final class DocTypeUpdateListener implements Callback {
    public final HomeFragment fragment;

    public DocTypeUpdateListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        HomeFragment.confirmPptToPdf(this.fragment, (Boolean) result);
    }
}
