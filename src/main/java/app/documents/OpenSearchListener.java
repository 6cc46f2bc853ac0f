package app.documents;

import app.callback.Callback;

/**
 * Forwards the result, cast to Boolean, to HomeFragment.confirmPdfToExcel for the held fragment.
 */
public final class OpenSearchListener implements Callback {
    public final HomeFragment fragment;

    public OpenSearchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        HomeFragment.confirmPdfToExcel(this.fragment, (Boolean) result);
    }
}
