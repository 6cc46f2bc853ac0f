package app.documents;

import app.callback.Callback;

/**
 * Holds no fragment; passes the result, cast to Boolean, to the static handleVipPurchased.
 */
public final class ErrorDisplayListener implements Callback {
    @Override
    public final void onSuccess(Object result) {
        HomeFragment.handleVipPurchased((Boolean) result);
    }
}
