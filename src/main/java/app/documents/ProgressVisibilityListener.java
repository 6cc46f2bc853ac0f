package app.documents;

import app.callback.Callback;

/**
 * Forwards the result, cast to Boolean, to HomeFragment.confirmExcelToPdf for the held
 * fragment.
 */
public final class ProgressVisibilityListener implements Callback {
    public final HomeFragment fragment;

    public ProgressVisibilityListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        HomeFragment.confirmExcelToPdf(this.fragment, (Boolean) result);
    }
}
